/*
 * Stand-in for the Sina Weibo SDK's entry point. authorize asks no one: it makes a token of its
 * own and reports it to the listener on the main thread, as the SDK's login dialog would.
 * Written for this project from its callers.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Weibo {

	/** Lifetime given to the tokens made here: 30 days, in seconds. */
	private static final String EXPIRES_IN = String.valueOf(30L * 24 * 60 * 60);
	private static final Weibo INSTANCE = new Weibo();

	private Weibo() {
	}

	/** The app key and redirect URL are not needed, as nothing is sent anywhere. */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return INSTANCE;
	}

	/** Calls listener.onComplete with "access_token" and "expires_in" values. */
	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
