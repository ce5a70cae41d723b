/*
 * Opens a screen that only shows the arrowspage layout.
 */
package com.soltedor.lxtv;

import android.os.Bundle;

import com.soltedor.activity.BaseActivity;

public class ArrowsActivity extends BaseActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrowspage);
	}

}
