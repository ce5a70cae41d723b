package com.soltedor.lxtv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltedor.activity.BaseActivity;

/**
 * 第二屏
 * 欢迎界面
 *
 */
public class SplashSecondActivity extends BaseActivity implements View.OnClickListener {
	private ImageView redirectImg;
	private ImageView downloadBtn;
	private ImageView redirectBtn;
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and requestWindowFeature must come before setContentView; requesting a
		// window feature after the content is set makes Android throw.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_second);
		this.initView();
		this.initListener();
	}
	
	private void initView() {
		redirectImg = (ImageView)findViewById(R.id.redirectImg);
		downloadBtn = (ImageView)findViewById(R.id.downloadBtn);
		redirectBtn = (ImageView)findViewById(R.id.redirectBtn);
	}
	
	private void initListener() {
		downloadBtn.setOnClickListener(this);
		redirectBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloadBtn:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://app.example/")); 
			startActivity(intent);
			// Both buttons bump the counter, so it counts exits from this screen, not logins
			// alone.
			modLoginCount();
			break;
		case R.id.redirectBtn:
			Intent mainIntent = new Intent(SplashSecondActivity.this, TabSample.class);
			startActivity(mainIntent);
			// finish() only schedules closing, so modLoginCount below still runs.
			finish();
			modLoginCount();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads key "count" from the private file "count". A missing key reads as 0, so the first call
	 * stores 1. commit() writes before returning.
	 */
	private void modLoginCount() {
		preferences = getSharedPreferences("count", MODE_PRIVATE);
		int logincount = preferences.getInt("count", 0);
		SharedPreferences.Editor editor = preferences.edit();// 获取编辑器 
		logincount ++;
		editor.putInt("count", logincount);
		editor.commit();
	}
}
