/*
 * Starts the app. onCreate stores the screen size and versionCode in static fields and restores a
 * saved login into BasicUserInfo and Global. AsyncLoadAll then fetches the channel pages into the
 * static list all, which other screens such as Search read. When loading ends, failed or not,
 * onPostExecute picks the welcome screen or the tabs from a counter in preferences and finishes,
 * so the splash never stays on the back stack.
 */
package com.soltedor.lxtv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动界面: reads the screen size and the app version, loads the channel pages of the home tab,
 * then opens the welcome screen on the first start and the tabs after it.
 */
public class SplashScreen extends BaseActivity {
	public static int screenwidth_px;
	public static int screenheight_px;
	/**
	 * Stays 0 when the package lookup fails.
	 */
	public static int appver;
	public static String domain = "http://api.example";
	public static String phonenumber = "";
	/** 热门栏目的频道页: title, color, header (banner slides) and content (programmes). */
	public static ArrayList<HashMap<String, Object>> all = new ArrayList<HashMap<String, Object>>();
	public static final String ALL_URL = "http://service.example/GetAppSuggest.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenwidth_px = dm.widthPixels;
		screenheight_px = dm.heightPixels;
		try {
			appver = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		restoreLogin();
		new AsyncLoadAll().execute();
	}

	/**
	 * Restores the user that the personal centre keeps in "config" while the login marker in
	 * "statistics" stands (log-out clears it); else the user is a guest.
	 */
	private void restoreLogin() {
		SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
		// An empty or missing userid means logged out; config is not read then, and the
		// BasicUserInfo fields other than is_you keep whatever they already hold.
		if ("".equals(getSharedPreferences("statistics", MODE_PRIVATE).getString("userid", ""))) {
			BasicUserInfo.is_you = "0";
			return;
		}
		// Missing keys give null, except is_you, which defaults to "0" as for a guest.
		BasicUserInfo.u_id = config.getString("BasicUserInfo.u_id", null);
		BasicUserInfo.is_you = config.getString("BasicUserInfo.is_you", "0");
		BasicUserInfo.u_name = config.getString("BasicUserInfo.u_name", null);
		BasicUserInfo.u_email = config.getString("BasicUserInfo.u_email", null);
		BasicUserInfo.u_tel = config.getString("BasicUserInfo.u_tel", null);
		BasicUserInfo.u_username = config.getString("BasicUserInfo.u_username", null);
		BasicUserInfo.u_gender = config.getString("BasicUserInfo.u_gender", null);
		BasicUserInfo.address = config.getString("BasicUserInfo.address", null);
		// Global.m_id mirrors the restored user id.
		Global.m_id = BasicUserInfo.u_id;
	}

	/**
	 * Runs a GET and returns the body decoded as UTF-8. Any failure is rethrown wrapped in a plain
	 * Exception. abort in finally releases the connection whether or not the body was read.
	 */
	public static String getRequest(String url, DefaultHttpClient httpClient) throws Exception {
		HttpGet getMethod = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(getMethod);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception ex) {
			throw new Exception(ex);
		} finally {
			getMethod.abort();
		}
	}

	/** Turns a JSON object into a map: arrays become lists of maps, all else strings. */
	private static HashMap<String, Object> toMap(JSONObject json) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Iterator<?> keys = json.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			Object value = json.get(key);
			// Arrays recurse through toList; numbers, booleans and nested objects become their
			// string form through getString. For example, {"a":1,"b":[{"c":"x"}]} gives a="1" and
			// b=[{c="x"}].
			map.put(key, value instanceof JSONArray ? toList((JSONArray) value) : json.getString(key));
		}
		return map;
	}

	/**
	 * Every element must be an object; otherwise getJSONObject throws and the whole conversion
	 * fails.
	 */
	private static ArrayList<HashMap<String, Object>> toList(JSONArray array) throws Exception {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toMap(array.getJSONObject(i)));
		}
		return list;
	}

	private class AsyncLoadAll extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// all is assigned only after the whole reply has parsed, so a failure leaves the
				// earlier list in place, which is empty on first start.
				all = toList(new JSONArray(getRequest(ALL_URL,
						new DefaultHttpClient(new BasicHttpParams()))));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			if (!loaded) {
				// A failed load only shows a toast; navigation goes ahead, and screens reading all
				// then find it empty.
				Toast.makeText(SplashScreen.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			// SplashSecondActivity counts its visits in "count": it shows until the user has left it once.
			boolean first = getSharedPreferences("count", MODE_PRIVATE).getInt("count", 0) == 0;
			startActivity(new Intent(SplashScreen.this,
					first ? SplashSecondActivity.class : TabSample.class));
			// Finishing here keeps the back key from returning to the splash.
			finish();
		}
	}
}
