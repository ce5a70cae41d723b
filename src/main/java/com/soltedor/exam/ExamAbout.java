/*
 * Shows the exam's about screen from its layout and wires its back button to go back to the
 * ExamMain screen.
 */
package com.soltedor.exam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;
import com.soltedor.lxtv.AsyncImageLoader;
import com.soltedor.lxtv.CornerListView;
import com.soltedor.lxtv.R;
import com.soltedor.lxtv.VoteModel;

import java.util.List;
import java.util.Map;

public class ExamAbout extends BaseActivity {
	int parentid;
	String title;
	String hd_idString;
	Bundle bundle;
	ProgressDialog progressDialog;
	ProgressDialog loadfavDialog;
	private Button rankbtn;
	TextView vote_title;
	private TextView accTextView;
	private TextView getledoutTextView;
	private ImageButton backbtn;
	List<VoteModel> selectedData;
	List<Map<String, Object>> list;
	private TextView wrongView;
	private TextView rightView;
	CornerListView lv;
	AsyncImageLoader asyncImageLoader;
	 String checkedoptionname =null;
	 boolean ischecked =false;
	 int checkedposition=-100;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookup returns null and
		// setOnClickListener throws.
		setContentView(R.layout.activity_exam_about);



		// This local variable shadows the backbtn field, so the field is not assigned here.
		ImageButton backbtn = (ImageButton) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(ExamAbout.this, ExamMain.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if ExamMain is already in the task, Android
				// finishes the activities above it, including this one, and reuses it instead of
				// stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

	}

}
