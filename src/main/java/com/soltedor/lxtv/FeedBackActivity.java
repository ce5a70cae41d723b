/*
 * Checks that the trimmed feedback text is not empty, then posts it with the user's id in a
 * background task under a progress dialog. The screen closes only when the server reports success;
 * any other outcome shows a failure toast and keeps the text for another try.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 用户反馈 (Settings): sends the user's text to the server, beside the version check's API.
 */
public class FeedBackActivity extends BaseActivity {
	private ImageButton backbtn;
	private EditText et_feedback;
	private Button btn_submit;
	ProgressDialog loadfavDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		backbtn = (ImageButton) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_feedback.getText().toString().trim();
				// Text of only spaces trims to empty and is rejected with a dialog; nothing is
				// sent.
				if ("".equals(content)) {
					new AlertDialog.Builder(FeedBackActivity.this).setMessage("反馈内容不能为空")
							.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				} else {
					new AsyncFeedBack().execute(content);
				}
			}
		});
	}

	public class AsyncFeedBack extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Cancelable, so the user can dismiss the dialog while the request still runs.
			loadfavDialog = ProgressDialog.show(FeedBackActivity.this, "", "提交中...", true, true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uid", BasicUserInfo.u_id));
			nameValuePairs.add(new BasicNameValuePair("content", params[0]));
			try {
				String result = JSONProvider.getJSONDataHttp(
						"http://hd.example/bkbladmin/api/userfeedback.aspx?osname=android", nameValuePairs);
				// getString turns a numeric 1 into "1" as well, so either form counts as success;
				// a missing key throws and lands in the catch.
				return "1".equals(new JSONObject(result).getString("success"));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			loadfavDialog.dismiss();
			if (ok) {
				Toast.makeText(getApplicationContext(), "提交成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
				// The toast uses the application context, so it stays visible after finish closes
				// this screen.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "提交失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
