/*
 * Shows a channel's interaction screen with four buttons, each opening Publish with a url and a
 * channelname in its extras. onCreate reads the channel id, the channel name and a JSON array text
 * from the launching intent's extras, then wires the listeners. The handlers read the shared
 * fields jsonArray, channelname and channelid when clicked. Three buttons take their url from
 * fixed array slots 0, 1 and 3 and open Publish only when that slot's "available" is "1",
 * otherwise showing a short toast; the fourth builds its link from channelid and the user id.
 */
package com.soltedor.lxtv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Interactive extends BaseActivity
{
	private TextView channel = null;
	private ImageButton back = null;
	Bundle bundle;
	String channelname;
	String channelid;
	/**
	 * Parsed from the "data" extra; each entry read is expected to be an object with "available"
	 * and "url" strings.
	 */
	JSONArray jsonArray;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interactive);
		channel = (TextView) findViewById(R.id.channelnametv);
		bundle = this.getIntent().getExtras();
		channelid = bundle.getString("");
		String data = bundle.getString("data");
		// On malformed data the trace is printed and jsonArray keeps its null default.
		try {
			jsonArray= new JSONArray(data);
			jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		channelname="test";
		// If the lookup throws, the title falls back to an empty string.
		try {
			channelname = bundle.getString("");
		} catch (Exception e) {
			channelname="";
		}
		channel.setText(channelname);
		back = (ImageButton) findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});


		Button baomingimg = (Button) findViewById(R.id.baoming);
		baomingimg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					// Slot 0 drives this button; JSONArray.get throws JSONException when the array
					// has no entry there, and that is only logged.
					JSONObject baoming = (JSONObject) jsonArray.get(0);
					// Compared as a string, so only the exact text "1" enables the feature; a
					// missing "available" key also throws JSONException.
					if(baoming.getString("available").equals("1")){
						Bundle bundle = new Bundle();
						bundle.putString("url", baoming.getString("url"));
						bundle.putString("channelname", channelname);
						Intent it = new Intent(Interactive.this,Publish.class);
						it.putExtras(bundle);
						startActivity(it);
					}else{
						Toast.makeText(getApplicationContext(), "暂未开放该功能", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		Button baoliao = (Button) findViewById(R.id.baoliao);
		baoliao.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					// Same rule as the first button, using slot 1.
					JSONObject baoliaoItem = (JSONObject) jsonArray.get(1);
					if(baoliaoItem.getString("available").equals("1")){
						Bundle bundle = new Bundle();
						bundle.putString("url", baoliaoItem.getString("url"));
						bundle.putString("channelname", channelname);
						Intent it = new Intent(Interactive.this,Publish.class);
						it.putExtras(bundle);
						startActivity(it);
					}else{
						Toast.makeText(getApplicationContext(), "暂未开放该功能", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		Button fatie = (Button) findViewById(R.id.fatie);
		fatie.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					
					// No availability check here; channelid and BasicUserInfo.u_id go into the
					// link as query values.
					Bundle bundle = new Bundle();
					String linkurl ="http://i.portal.example/ucenter/mobile/ds_list.php?did="+channelid+"&uid="+BasicUserInfo.u_id;
					bundle.putString("url", linkurl);
					bundle.putString("channelname", channelname);
					Intent it = new Intent(Interactive.this,Publish.class);
					it.putExtras(bundle);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button lianxi = (Button) findViewById(R.id.lianxi);
		lianxi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					// Slot 3 is used here; no handler reads slot 2.
					JSONObject lianxiItem = (JSONObject) jsonArray.get(3);
					if(lianxiItem.getString("available").equals("1")){
						Bundle bundle = new Bundle();
						bundle.putString("url", lianxiItem.getString("url"));
						bundle.putString("channelname", channelname);
						Intent it = new Intent(Interactive.this,Publish.class);
						it.putExtras(bundle);
						startActivity(it);
					}else{
						Toast.makeText(getApplicationContext(), "暂未开放该功能", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		TableRow fatie_row = (TableRow) findViewById(R.id.tableRow1);
		fatie_row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike the buttons, the row opens Publish with no extras.
				Intent intent = new Intent(Interactive.this, Publish.class);
				startActivity(intent);
			}
		});
	}

}
