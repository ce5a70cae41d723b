/*
 * Composes and sends a private message. onCreate reads the recipient and an optional reply title
 * from the Intent. The send button rejects a blank body and otherwise starts AsyncSend with the
 * title and body, in that order. AsyncSend shows a progress dialog, posts sender, recipient, title
 * and body to the message service, and maps the reply code to success (200, screen closes) or a
 * failure toast for any other code.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 写信: sends a private message to the user m_f_u_id (name m_f_u_name). A reply from the inbox
 * also hands the title m_title of the message answered.
 */
public class SendMail extends BaseActivity {
	private ImageButton ib_back;
	private TextView tv_mailTo;
	private EditText et_mailTitle;
	private EditText et_mailContent;
	private Button btn_send;
	private String m_f_u_id;
	private String m_f_u_name;
	private String m_title;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of AsyncSend.
	 */
	ProgressDialog loadfavDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmail);
		Intent intent = getIntent();
		m_f_u_id = intent.getStringExtra("m_f_u_id");
		m_f_u_name = intent.getStringExtra("m_f_u_name");
		m_title = intent.getStringExtra("m_title");

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_mailTo = (TextView) findViewById(R.id.tv_mailTo);
		// A missing name shows the recipient label alone.
		tv_mailTo.setText("收件人：" + (m_f_u_name == null ? "" : m_f_u_name));
		et_mailTitle = (EditText) findViewById(R.id.et_mailTitle);
		if (m_title != null) {
			// A reply pre-fills the title with the reply prefix; the user may still edit it before
			// sending.
			et_mailTitle.setText("回复：" + m_title);
		}
		et_mailContent = (EditText) findViewById(R.id.et_mailContent);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The body is trimmed, so a body of only whitespace counts as empty; the dialog's
				// button only closes it.
				String content = et_mailContent.getText().toString().trim();
				if ("".equals(content)) {
					new AlertDialog.Builder(SendMail.this).setMessage("信件内容不能为空")
							.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				} else {
					// Only the body is required; the title may be empty. params[0] is the title
					// and params[1] the body, the order doInBackground reads them in.
					new AsyncSend().execute(et_mailTitle.getText().toString().trim(), content);
				}
			}
		});
	}

	public class AsyncSend extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// The last argument lets the back key dismiss the dialog; that does not cancel the
			// task, which still reports its result.
			loadfavDialog = ProgressDialog.show(SendMail.this, "", "发送中...", true, true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// mid is the signed-in sender and fid the recipient from the Intent.
			nameValuePairs.add(new BasicNameValuePair("mid", BasicUserInfo.u_id));
			nameValuePairs.add(new BasicNameValuePair("fid", m_f_u_id));
			nameValuePairs.add(new BasicNameValuePair("title", params[0]));
			nameValuePairs.add(new BasicNameValuePair("content", params[1]));
			try {
				String result = JSONProvider.getJSONDataHttp(GlobalUrl.SendMsg, nameValuePairs);
				return new JSONObject(result).getInt("code");
			} catch (Exception e) {
				e.printStackTrace();
				// 0 stands for every failure, whether a network error, a null or malformed reply,
				// or a missing code, so the failure toast shows.
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer code) {
			loadfavDialog.dismiss();
			if (code == 200) {
				Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
				// The screen closes only on success, so after a failure the text stays for another
				// try.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "发送失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
