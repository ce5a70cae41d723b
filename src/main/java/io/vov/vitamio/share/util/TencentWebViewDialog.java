/*
 * Dialog that hosts a WebView built in code, loads the given authorize URL and inspects every
 * navigation for an oauth_verifier parameter. Navigations without one load in the same view. The
 * first navigation with one starts AccessTokenTask, which exchanges the token in the background
 * and closes the dialog on the main thread. Dismissal is how the opening activity learns that the
 * flow has ended.
 */
package io.vov.vitamio.share.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

import io.vov.vitamio.Constant.CommonConst;
import io.vov.vitamio.share.ShareInfo2Tencent;

/**
 * 腾讯微博授权: shows the authorization page of the request token in ShareInfo2Tencent.oauth.
 * When the page sends the user back with oauth_verifier, the request token is exchanged for the
 * access token pair, which is kept where TokenStore and BindWeibo read it (preferences "",
 * "qqtoken" and "qqtoken_secret"); then CommonConst.handler gets message 0, so a share that
 * waited for it runs again.
 */
public class TencentWebViewDialog extends Dialog {
	private Activity activity;
	private String url;

	public TencentWebViewDialog(Activity activity, String url, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// getQueryParameter gives null only when the parameter is absent, so any URL
				// naming oauth_verifier, even with an empty value, ends the browsing.
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null) {
					view.loadUrl(url);
				} else {
					new AccessTokenTask().execute(verifier);
				}
				// Returning true after loading the URL here keeps every page inside this WebView;
				// a callback URL that carries the verifier is never loaded.
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(url);
	}

	private class AccessTokenTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The verifier is set on the shared request-token object, and the returned
				// access-token object replaces it. Later shares can therefore read the pair from
				// ShareInfo2Tencent.oauth as well as from preferences.
				OAuth oauth = ShareInfo2Tencent.oauth;
				oauth.setOauth_verifier(params[0]);
				ShareInfo2Tencent.oauth = new OAuthClient().accessToken(oauth);
				// commit writes synchronously, which is acceptable on this background thread. It
				// also ensures the values are stored before onPostExecute dismisses the dialog and
				// the dismiss listener reads them.
				activity.getSharedPreferences("", Context.MODE_PRIVATE).edit()
						.putString("qqtoken", ShareInfo2Tencent.oauth.getOauth_token())
						.putString("qqtoken_secret", ShareInfo2Tencent.oauth.getOauth_token_secret())
						.commit();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// Dismissal comes first on both outcomes, so the caller's dismiss listener runs even
			// when the exchange failed.
			dismiss();
			if (!ok) {
				Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
			} else if (CommonConst.handler != null) {
				CommonConst.handler.sendEmptyMessage(0);
			}
		}
	}
}
