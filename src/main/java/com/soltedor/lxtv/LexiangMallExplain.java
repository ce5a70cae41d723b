/*
 * Shows a static explanation screen; its back button closes it with finish().
 */
package com.soltedor.lxtv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.soltedor.activity.BaseActivity;

public class LexiangMallExplain extends BaseActivity {
	
	private ImageButton ib_back;
	
	private void findViews(){
		ib_back = (ImageButton)findViewById(R.id.backbtn);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lexiang_mall_explain);
		// Must run after setContentView, since findViewById searches the inflated layout and
		// ib_back would otherwise be null.
		findViews();
		ib_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
	}

}
