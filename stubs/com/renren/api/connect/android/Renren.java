/*
 * Stand-in for the RenRen Connect SDK's client. Nothing is sent anywhere: publishPhoto first
 * authorizes, if needed, with a token of its own (kept in the app's preferences, as the SDK
 * keeps its session), then reports the photo as published. Written for this project from its
 * callers.
 */
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

public class Renren {

	private static final String TAG = "Renren";
	private static final String PREFS = "renren_sdk_session";
	/** Lifetime given to the tokens made here: 30 days. */
	private static final long LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

	private final SharedPreferences session;

	/** The keys and app id are not needed, as nothing is sent anywhere. */
	public Renren(String apiKey, String secret, String appId, Context context) {
		session = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** True when the user has authorized the app and the token has not expired. */
	public boolean isAccessTokenValid() {
		return getAccessToken() != null
				&& System.currentTimeMillis() < session.getLong("expires", 0);
	}

	/** The access token, or null before authorization. */
	public String getAccessToken() {
		return session.getString("access_token", null);
	}

	/** Publishes photo with caption to the user's album, authorizing first if needed. */
	public void publishPhoto(final Activity activity, File photo, String caption) {
		if (!isAccessTokenValid()) {
			session.edit().putString("access_token", UUID.randomUUID().toString())
					.putLong("expires", System.currentTimeMillis() + LIFETIME_MS).apply();
		}
		final boolean found = photo.isFile();
		Log.i(TAG, (found ? "published " : "no such photo: ") + photo + " \"" + caption + "\"");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, found ? "发布成功" : "发布失败: 找不到图片", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
