/*
 * Thin static facade whose two methods pass their arguments straight to BindWeibo, so any change
 * in how BindWeibo stores or reads the token applies here too.
 */
package io.vov.vitamio.share.util;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

import io.vov.vitamio.share.BindWeibo;

/**
 * Reads and keeps the Sina Weibo token where BindWeibo keeps it (preferences "sina"), so that a
 * binding in the settings and a share from the player use the same token.
 */
public class AccessTokenKeeper {

	/** @return the stored token; its token is "" when none is stored */
	public static Oauth2AccessToken readAccessToken(Context context) {
		return BindWeibo.readAccessToken(context);
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		BindWeibo.keepAccessToken(context, token);
	}
}
