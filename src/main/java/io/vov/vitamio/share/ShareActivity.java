/*
 * Process-wide static holder; it is null until something sets it and does not outlive the process.
 */
package io.vov.vitamio.share;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Holds the Sina Weibo token of this run, set when the user binds the account in BindWeibo and
 * cleared when he unbinds it.
 */
public class ShareActivity {
	public static Oauth2AccessToken accessToken;
}
