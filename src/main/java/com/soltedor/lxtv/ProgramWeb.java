package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

/**
 * Shows a web page whose title and link come from the launching Intent's extras. JavaScript is on,
 * and links followed inside the page load in the same WebView rather than leaving the activity.
 */
public class ProgramWeb extends BaseActivity {
	private TextView channel=null;
	private ImageButton back=null;
	Bundle bundle;
	 WebView wv;
	 ProgressDialog dialog = null;
	 String weburl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programweb);
		channel=(TextView) findViewById(R.id.channelnametv);
		// The Intent must carry extras; getExtras returns null otherwise and the next line fails.
		bundle=this.getIntent().getExtras();
		channel.setText(bundle.getString("title"));
		weburl=bundle.getString("link");
		back=(ImageButton)findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wv = (WebView) findViewById(R.id.webView1);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.requestFocus();
        // Without a WebViewClient, WebView hands followed links to another app instead of loading
        // them itself.
        wv.setWebViewClient(new MyWebViewClient()); 
		wv.loadUrl(weburl);

	}
	 class MyWebViewClient extends WebViewClient { 
	        @Override 
	         public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	                   // 返回true，新的跳转地址由当前WebView自己加载
	                   view.loadUrl(url); 
	                   return true; 
	     } 
	 }
	
	 
}
