/*
 * Stand-in for the Tencent Weibo sample's TokenStore, which keeps the user's access token pair.
 * It reads the pair where this app's BindWeibo keeps it: the preferences named "", keys
 * "qqtoken" and "qqtoken_secret". Written for this project from its callers.
 */
package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class TokenStore {

	private TokenStore() {
	}

	/** {token, secret}; an entry is null when none is stored (an empty value counts as none). */
	public static String[] fetch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
		return new String[] { nonEmpty(prefs.getString("qqtoken", null)),
				nonEmpty(prefs.getString("qqtoken_secret", null)) };
	}

	private static String nonEmpty(String value) {
		return value == null || value.length() == 0 ? null : value;
	}
}
