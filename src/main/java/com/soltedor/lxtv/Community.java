/*
 * Shows a screen with the liveplay layout, titled from the "channelname" extra of the intent that
 * started it; the back button only calls finish.
 */
package com.soltedor.lxtv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

public class Community extends BaseActivity {
	private TextView channel = null;
	private ImageButton back = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveplay);

		channel=(TextView)findViewById(R.id.channelnametv);
		// The intent must carry extras; with none, b is null and the next line throws
		// NullPointerException.
		Bundle b=this.getIntent().getExtras();
		channel.setText(b.getString("channelname"));
        
        back=(ImageButton)findViewById(R.id.backbtn);
        back.setOnClickListener( new View.OnClickListener(){

        @Override
		public void onClick(View v) {
        	finish();
        }
      });
        
	}
	
	   
}
