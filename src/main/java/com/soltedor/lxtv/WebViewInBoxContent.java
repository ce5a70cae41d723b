/*
 * Shows one inbox message. onCreate reads the title, content and sender extras from the launching
 * intent, then findView copies them into the views and wires the back and reply buttons. The reply
 * button opens SendMail with the title and sender.
 */
package com.soltedor.lxtv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

public class WebViewInBoxContent extends BaseActivity {
	private TextView tv_InboxTitle;
	private ImageButton ib_fansback;
	private ImageButton ib_mailTo;
	private TextView contenttv;
	private WebView wv_content;
	/**
	 * These "" defaults survive only when there is no intent; an intent that lacks one of the
	 * extras sets that field to null.
	 */
	private String m_title = "";
	private String m_content_url = "";
	private String m_f_u_id = "";
	private String m_f_u_name = "";

	private void findView() {
		tv_InboxTitle = (TextView) findViewById(R.id.tv_InboxTitle);
		tv_InboxTitle.setText(m_title);
		ib_fansback = (ImageButton) findViewById(R.id.ib_fansback);
		ib_mailTo = (ImageButton) findViewById(R.id.ib_mailTo);
		contenttv = (TextView) findViewById(R.id.content);
		ib_fansback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewInBoxContent.this.finish();
			}
		});

		ib_mailTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(WebViewInBoxContent.this, SendMail.class);

				// Passes on the same keys this activity received, except m_content_url.
				intent.putExtra("m_title", m_title);
				intent.putExtra("m_f_u_id", m_f_u_id);
				intent.putExtra("m_f_u_name", m_f_u_name);

				startActivity(intent);
			}
		});
		// The content string is shown as plain text in the content view rather than loaded as a
		// page.
		contenttv.setText(m_content_url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inboxcontent);

		Intent intent = this.getIntent();
		if (intent != null) {
			m_title = intent.getStringExtra("m_title");
			m_content_url = intent.getStringExtra("m_content_url");
			m_f_u_id = intent.getStringExtra("m_f_u_id");
			m_f_u_name = intent.getStringExtra("m_f_u_name");
		}
		// Must follow setContentView and the extra reads, because findView looks up the views and
		// copies the field values at that moment; later changes to the fields do not reach the
		// views.
		findView();

	}
}
