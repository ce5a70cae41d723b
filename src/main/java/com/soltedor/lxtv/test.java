/*
 * Fills the FlowLayout with id testid with ten bordered ImageViews.
 */
package com.soltedor.lxtv;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

public class test extends BaseActivity {

	private TextView textView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		
		for (int i = 0; i < 10; i++) {
			FlowLayout fl = (FlowLayout) findViewById(R.id.testid);
			ImageView iv = new ImageView(this);
			// Even i (0, 2, 4, 6, 8) gets hydt_down2 and odd i gets abc, giving five of each.
			if(i%2==0){
				iv.setImageResource(R.drawable.hydt_down2);
			}else{
				iv.setImageResource(R.drawable.abc);
			}
			iv.setBackgroundResource(R.drawable.border);
			fl.addView(iv);
		}

	}

}
