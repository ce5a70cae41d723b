/*
 * Shares a bean's text and picture to Tencent Weibo through one shared instance. shareInfo stores
 * the activity and bean, publishes the handler through CommonConst.handler, and fetches the stored
 * token pair in the background; message 1 then runs validAndSendInfo on the handler's thread. When
 * the stored pair lacks a value, a request token is fetched and an authorization web dialog is
 * shown; otherwise the picture is posted with T_API. Message 0 on the published handler restarts
 * the whole share.
 */
package io.vov.vitamio.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.utils.TokenStore;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;
import com.yixia.vitamio.library.R;

import io.vov.vitamio.Constant.CommonConst;
import io.vov.vitamio.share.util.TencentWebViewDialog;

public class ShareInfo2Tencent {

	private String oauth_token;
	private String oauth_token_secret;

	public final static String appName = "QWeibo4Android";
	/**
	 * This static OAuth object is shared by every share and is replaced by the result of
	 * requestToken.
	 */
	public static OAuth oauth = new OAuth("YOUR_TENCENT_CONSUMER_KEY", "YOUR_TENCENT_CONSUMER_SECRET","null");
	public static OAuthClient auth;
	private ShareInfoBean shareInfoBean;
	private String[] oauth_token_array;

	private Activity activity;

	private static class ShareInfoTencentInstance {
		private static ShareInfo2Tencent instance = new ShareInfo2Tencent();
	}

	public static ShareInfo2Tencent getInstance() {
		return ShareInfoTencentInstance.instance;
	}

	public void shareInfo(final Activity activity, ShareInfoBean shareInfoBean) {

		this.activity = activity;
		this.shareInfoBean = shareInfoBean;
		CommonConst.handler = handler;
		
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				oauth_token_array = TokenStore.fetch(activity);
				return null;
			}

			protected void onPostExecute(String result) {
				handler.sendEmptyMessage(1);
				super.onPostExecute(result);
			}

		}.execute("");

	}
	
	private void validAndSendInfo() {

		// A null or empty array ends the method with no dialog and no message.
		if (oauth_token_array != null && oauth_token_array.length != 0) {
			oauth_token = oauth_token_array[0];
			// Any non-empty array must hold at least two entries: the token first, then the
			// secret.
			oauth_token_secret = oauth_token_array[1];
			if (oauth_token == null || oauth_token_secret == null) {
				// 获取Request Token
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							auth = new OAuthClient();
							oauth = auth.requestToken(oauth);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(String result) {
						// Status 1 is read as failure; if requestToken threw, oauth keeps its
						// previous value and that value's status decides.
						if (oauth.getStatus() == 1) {
							Toast.makeText(activity,
									"Get Request Token failed!", Toast.LENGTH_SHORT).show();
						} else {
							oauth_token = oauth.getOauth_token();

							String authorizationUrl = "http://open.t.qq.com/cgi-bin/authorize?oauth_token="
									+ oauth_token;
							TencentWebViewDialog dialog = new TencentWebViewDialog(
									activity, authorizationUrl,
									R.style.weibo_dialog);
							dialog.show();
						}
					}
				}.execute("");
			} else {
				final ProgressDialog progressDialog
				 = ProgressDialog.show(activity , activity.getString(R.string.share_prompt),
						 activity.getString(R.string.wait_prompt));
				progressDialog.setCancelable(true);
				
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... params) {
						// The stored pair is written into the shared oauth before the upload so
						// that add_pic signs with it.
						oauth.setOauth_token(oauth_token);
						oauth.setOauth_token_secret(oauth_token_secret);

						T_API tapi = new T_API();

						try {							
							tapi.add_pic(oauth, "json", shareInfoBean.getContent(),"", shareInfoBean.getImage_path());
						} catch (Exception e) {
							e.printStackTrace();
							// A non-null result marks failure and is also the toast text; null
							// means success.
							return "分享失败";
						}

						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						progressDialog.cancel();
						// The result selects the message: the success string for null, otherwise
						// the returned failure text.
						Toast.makeText(activity, result == null ? activity.getString(R.string.share_success) : result, Toast.LENGTH_LONG).show();
						
						super.onPostExecute(result);
					}
					
				}.execute("");
				 
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					shareInfo(activity, shareInfoBean);
					break;
				case 1:
					validAndSendInfo();
					break;
			}
			super.handleMessage(msg);
		}

	};
}
