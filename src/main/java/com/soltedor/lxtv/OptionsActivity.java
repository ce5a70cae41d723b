package com.soltedor.lxtv;

import android.os.Bundle;

import com.soltedor.activity.BaseActivity;

/**
 * Shows the options page layout; no views are bound and no listeners set.
 */
public class OptionsActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optionspage);	
	}

}
