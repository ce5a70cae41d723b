/*
 * Shows one score history entry taken from the Intent extras. The back layout finishes the screen.
 * The score change is shown red when negative and green with a plus sign otherwise, reason and
 * balance are shown as given, and the time is the date and hour joined by a space.
 */
package com.soltedor.lxtv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

/**
 * One entry of the score history that RunningWater hands over: reason, change, balance and time.
 */
public class RunningWaterItemInfo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running_water_item_info);
		LinearLayout ib_back = (LinearLayout) findViewById(R.id.linearLayout5);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// A missing extra counts as 0, which shows as "+0" in green.
		int score_adder = intent.getIntExtra("score_adder", 0);
		TextView tv_addOrMinScore = (TextView) findViewById(R.id.tv_addOrMinScore);
		// the same colours and sign as the rows of RunningWater
		if (score_adder < 0) {
			tv_addOrMinScore.setTextColor(Color.RED);
			// A negative number already carries its minus sign, so -5 shows as "-5".
			tv_addOrMinScore.setText(score_adder + "");
		} else {
			// Zero and positive values get an explicit plus, so 5 shows as "+5".
			tv_addOrMinScore.setTextColor(Color.GREEN);
			tv_addOrMinScore.setText("+" + score_adder);
		}
		((TextView) findViewById(R.id.tv_project)).setText(intent.getStringExtra("reason"));
		((TextView) findViewById(R.id.tv_banlance)).setText(intent.getStringExtra("score_left"));
		((TextView) findViewById(R.id.tv_time)).setText(intent.getStringExtra("subtime") + " "
				+ intent.getStringExtra("hourTime"));
	}
}
