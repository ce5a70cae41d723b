/*
 * Shows a channel's page in a WebView. onCreate takes the page address and channel name from the
 * launching intent's extras, labels the screen with the name and loads the address. The back
 * button closes the screen and the edit button opens PublishItem. A progress dialog kept in dialog
 * is shown by loadUrl and dismissed by the chrome client once progress reaches 100.
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

public class Publish extends BaseActivity {
	private TextView channel=null;
	private ImageButton back=null;
	WebView wv;
	Bundle bundle;
	ProgressDialog dialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish);
		channel=(TextView)findViewById(R.id.channelnametv);
		
		// The launching intent must carry extras with a "url" string, or the reads below throw.
		bundle = this.getIntent().getExtras();
		String url = bundle.getString("url");// 从Bundle中取出每个key对应的值
		url.toString();
		
		channel.setText(bundle.getString("channelname"));//接收子频道的名称
		
		back=(ImageButton)findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Publish.this.finish();
			}
		});
		ImageButton editbtn = (ImageButton)findViewById(R.id.editbtn);
		editbtn.setClickable(true);
		editbtn.setFocusable(true);
		editbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Publish.this, PublishItem.class);
				startActivity(intent);
			}
		});
		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		// A page that is fully in closes the progress dialog that loadUrl shows.
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// dialog stays null until loadUrl has run, so progress can reach 100 with no
				// dialog to close.
				if (newProgress == 100 && dialog != null) {
					dialog.dismiss();
				}
			}
		});

		// This first page goes straight to the WebView rather than through loadUrl below, so no
		// progress dialog is shown for it.
		wv.loadUrl(url);

	}
	/**
	 * Does nothing until onCreate has assigned wv. A call shows a progress dialog, unless one is
	 * still showing, and keeps it in dialog.
	 */
	public void loadUrl(String url)
    {
        if (wv != null)
        {
            wv.loadUrl(url);
            if (dialog == null || !dialog.isShowing())
                dialog = ProgressDialog.show(Publish.this, null, "页面加载中，请稍后..");
        }
    }
}
