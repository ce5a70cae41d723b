/*
 * Shows a live-play screen with a channel title view and a back button that closes the activity;
 * the title view is looked up but never filled.
 */
package com.soltedor.lxtv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

public class LivePlay extends BaseActivity
{
	private TextView channel = null;
	private ImageButton back = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveplay);
		channel = (TextView) findViewById(R.id.channelnametv);
		back = (ImageButton) findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

}
