/*
 * Shows a fixed page in a WebView, with a back button that closes the screen. onCreate installs a
 * WebViewClient whose onPageFinished dismisses dialog, then calls loadUrl. loadUrl sets the page
 * to fit the screen width, starts the load and shows a progress dialog.
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

public class PublishItem extends BaseActivity{
	private TextView channel=null;
	private ImageButton back=null;
	WebView wv;
	ProgressDialog dialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishitem);
		back=(ImageButton)findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PublishItem.this.finish();
			}
		});
		wv = (WebView) findViewById(R.id.webView1);
		if (wv != null)
		{
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// loadUrl assigns dialog in the same UI-thread call that starts the load, so
					// it is set before this callback runs.
					dialog.dismiss();// 关闭ProgressDialog
				}
			});
			loadUrl("http://ucenter.example/ucenter/mobile/ds_topic.php?did=83&is_mobile=yes&uid=1000000001");
		}
	}
	public void loadUrl(String url)
    {
        if (wv != null)
        {
        	//加入设置后变为屏宽大小
        	int mDensity = getResources().getDisplayMetrics().densityDpi;
    		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
    		switch (mDensity) {
    		case DisplayMetrics.DENSITY_LOW:
    			zoomDensity = WebSettings.ZoomDensity.CLOSE;
    			break;
    		case DisplayMetrics.DENSITY_MEDIUM:
    			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
    			break;
    		case DisplayMetrics.DENSITY_HIGH:
    			zoomDensity = WebSettings.ZoomDensity.FAR;
    			break;
    		}
    		// A wide viewport with overview mode lays the page out at the width it asks for, then
    		// zooms out until it fits the screen.
    		wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.loadUrl(url);
            dialog = ProgressDialog.show(PublishItem.this, null, "页面加载中，请稍后..");
        }
    }
}
