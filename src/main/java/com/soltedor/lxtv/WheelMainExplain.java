/*
 * Shows a fixed explanation layout and closes itself when its back button is tapped. It holds no
 * other state and reads nothing from its intent.
 */
package com.soltedor.lxtv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.soltedor.activity.BaseActivity;

/**
 * 幸运轮盘 说明
 */
public class WheelMainExplain extends BaseActivity {

	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wheel_explain);
		ib_back = (ImageButton) findViewById(R.id.backbtn);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
