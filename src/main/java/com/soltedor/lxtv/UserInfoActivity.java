/*
 * Shows the user-info editing layout on top of BaseActivity and does nothing else.
 */
package com.soltedor.lxtv;

import android.os.Bundle;

import com.soltedor.activity.BaseActivity;

public class UserInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edituserinfo);
	}
}
