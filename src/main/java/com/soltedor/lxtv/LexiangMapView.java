/*
 * Lists the posts near the user's stored position. onCreate binds an empty list to a two-line
 * adapter and starts GetNearbyNews. Its background step posts the coordinates to the nearby-list
 * service, and its UI step parses the reply into that same list and refreshes the adapter. The
 * list is touched only on the main thread, in onCreate and onPostExecute, so the adapter sees
 * changes only at notifyDataSetChanged.
 */
package com.soltedor.lxtv;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近的动态: the third tab of DynaFriendActivity. No map is drawn; the posts near the user's
 * position (Global.Longitude, Global.Latitude) are listed, nearest first, with their address and
 * distance.
 */
public class LexiangMapView extends BaseActivity {
	private final String TAG = "LexiangMapView";
	private ListView lv_nearby;
	private TextView tv_nearbyNull;
	/**
	 * Backing list of the adapter, one map per row: "text" holds name and post, "place" holds
	 * address and distance. It is cleared and refilled in place, never replaced, so the adapter
	 * keeps pointing at it.
	 */
	private List<Map<String, String>> nearbyList = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexiang_map_view);
		lv_nearby = (ListView) findViewById(R.id.lv_nearby);
		tv_nearbyNull = (TextView) findViewById(R.id.tv_nearbyNull);
		adapter = new SimpleAdapter(this, nearbyList, android.R.layout.simple_list_item_2,
				new String[] { "text", "place" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv_nearby.setAdapter(adapter);
		new GetNearbyNews().execute();
	}

	public class GetNearbyNews extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			// Longitude goes as address_x and latitude as address_y; only the first page of 10
			// posts is requested.
			nameValuePairs.add(new BasicNameValuePair("address_x", Global.Longitude + ""));
			nameValuePairs.add(new BasicNameValuePair("address_y", Global.Latitude + ""));
			nameValuePairs.add(new BasicNameValuePair("page", "1"));
			nameValuePairs.add(new BasicNameValuePair("count", "10"));
			try {
				return JSONProvider.getJSONDataHttp(GlobalUrl.TransferGetNearbyMovingList, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request yields null; new JSONObject(null) then throws in onPostExecute,
				// is caught, and the list stays empty.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v(TAG, "附近的动态: " + result);
			// Clearing first means a failed, malformed or non-200 reply ends with an empty list
			// and the empty label shown.
			nearbyList.clear();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("code") == 200) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						String name = json.getString("truename");
						Map<String, String> map = new HashMap<String, String>();
						// An empty truename is replaced by the guest label, and every '#' in the
						// content becomes a space, so "#tag# hi" shows as " tag  hi".
						map.put("text", ("".equals(name) ? "游客" : name) + "  "
								+ json.getString("content").replace('#', ' '));
						// The address, two spaces, the distance label and the integer metres
						// follow each other; a distance of 120 ends the line with 120 and the
						// metre sign.
						map.put("place", json.getString("address") + "  距离" + json.getInt("distance") + "米");
						nearbyList.add(map);
					}
				}
			} catch (Exception e) {
				// A missing field or a wrong type stops the loop here; rows added before the bad
				// entry stay in the list.
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			// The empty label shows only when no row was added.
			tv_nearbyNull.setVisibility(nearbyList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
