/*
 * Shows a static about screen whose only behaviour is a back button that closes the activity with
 * finish(); the desk icon view is looked up but not changed.
 */
package com.soltedor.lxtv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.soltedor.activity.BaseActivity;

public class LexiangAbout extends BaseActivity {
	
	private ImageButton ib_back;
	private ImageView iv_deskIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_lexiang_about);
		ib_back = (ImageButton)findViewById(R.id.ib_fansback);
		iv_deskIcon = (ImageView)findViewById(R.id.iv_deskIcon);
		ib_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

}
