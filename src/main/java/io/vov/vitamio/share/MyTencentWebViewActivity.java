/*
 * Activity with no layout that drives Tencent Weibo binding. A background task asks OAuthClient
 * for a request token and stores it in the shared ShareInfo2Tencent.oauth. Back on the main
 * thread, it opens TencentWebViewDialog on that token's authorize page. The dialog does the
 * exchange and the storing; when the dialog is dismissed, for whatever reason, this activity
 * judges the outcome from TokenStore, reports it and finishes.
 */
package io.vov.vitamio.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.android.utils.TokenStore;
import com.tencent.weibo.utils.OAuthClient;
import com.yixia.vitamio.library.R;

import io.vov.vitamio.Constant.CommonConst;
import io.vov.vitamio.share.util.TencentWebViewDialog;

/**
 * 绑定腾讯微博 (from BindWeibo): gets a request token, lets the user authorize it on the
 * authorization page, and returns RESULT_OK once the token pair is kept.
 */
public class MyTencentWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding only: no share waits for the token.
		CommonConst.handler = null;
		// The token request is a network call, so it runs off the main thread. onPostExecute runs
		// back on the main thread, where the dialog may be shown.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					ShareInfo2Tencent.oauth = new OAuthClient().requestToken(ShareInfo2Tencent.oauth);
					// A client status of 1 counts as failure, as does any exception. Both lead to
					// the toast and to finishing without setResult, which the caller receives as
					// RESULT_CANCELED.
					return ShareInfo2Tencent.oauth.getStatus() != 1;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (!ok) {
					Toast.makeText(MyTencentWebViewActivity.this, "Get Request Token failed!",
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// The URL carries the request token just obtained. The dialog later exchanges the
				// same ShareInfo2Tencent.oauth object, so that field must not be replaced in
				// between.
				TencentWebViewDialog dialog = new TencentWebViewDialog(MyTencentWebViewActivity.this,
						"http://open.t.qq.com/cgi-bin/authorize?oauth_token="
								+ ShareInfo2Tencent.oauth.getOauth_token(), R.style.weibo_dialog);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Success is judged from what is stored, not from the dialog. Both stored
						// values must be non-null, so closing the page before authorizing returns
						// RESULT_CANCELED.
						String[] token = TokenStore.fetch(MyTencentWebViewActivity.this);
						setResult(token[0] != null && token[1] != null ? RESULT_OK : RESULT_CANCELED);
						finish();
					}
				});
				dialog.show();
			}
		}.execute();
	}
}
