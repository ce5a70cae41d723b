/*
 * Shares a bean's text and image to Sina Weibo through one shared instance. sendToSinaWeibo stores
 * the context and bean in fields, reads a saved token, and then either uploads in the background
 * or starts authorization. The auth listener and the handler read those same fields, so a later
 * call replaces the context and bean that a pending retry or toast will use. Upload outcomes
 * arrive on listener callbacks and are turned into handler messages that show toasts.
 */
package io.vov.vitamio.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import io.vov.vitamio.Constant.CommonConst;
import io.vov.vitamio.share.util.AccessTokenKeeper;

import java.io.IOException;

public class ShareInfo2Sina {

	/**
	 * Holds the token read from storage, or the one built from a successful authorization.
	 */
	private Oauth2AccessToken sinaAccessToken;
	private ShareInfoBean shareInfoBean;
	private Context context;
	private static class ShareInfoUtilInstance {
		private static final ShareInfo2Sina instance = new ShareInfo2Sina();
	}

	public static ShareInfo2Sina getInstance() {
		return ShareInfoUtilInstance.instance;
	}

	public void sendToSinaWeibo(Context context, ShareInfoBean shareInfoBean) {
		this.context = context;
		this.shareInfoBean = shareInfoBean;
		
		sinaAccessToken = AccessTokenKeeper.readAccessToken(context);
		
		// With a stored token that has not expired the upload runs at once. Otherwise the
		// authorization dialog runs, and its success posts message 0, which calls this method
		// again with the saved context and bean.
		if (sinaAccessToken.isSessionValid()) {
			final ProgressDialog progressDialog
			 = ProgressDialog.show(context, "正在分享...", "请稍后...");
			progressDialog.setCancelable(true);
			// The background task only starts the upload and returns null at once; the progress
			// dialog is closed by the request callbacks, not by the task.
			new AsyncTask<String, Integer, String>() {

				@Override
				protected String doInBackground(String... params) {

					String weiboContent = shareInfoBean.getContent();
					
					StatusesAPI api = new StatusesAPI(sinaAccessToken);
					api.upload(weiboContent, shareInfoBean.getImage_path(), "", "",new RequestListener() {

								@Override
								public void onIOException(IOException e) {
									// Each callback posts a message instead of showing a toast
									// directly, so the toast is shown on the handler's thread.
									progressDialog.cancel();
									handler.sendEmptyMessage(CommonConst.SEND_WEIBO_FAIL);
								}

								@Override
								public void onError(WeiboException e) {
									progressDialog.cancel();
									handler.sendEmptyMessage(CommonConst.SEND_WEIBO_FAIL);
								}

								@Override
								public void onComplete(String result) {
									progressDialog.cancel();
									handler.sendEmptyMessage(CommonConst.SEND_WEIBO_SUCCESS);
								}
							});

					return null;
				}

			}.execute("");
			
		} else {

			// String app_key,String redirect_url
			Weibo sinaWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY","http://www.sina.com");
			sinaWeibo.authorize(context, new AuthDialogListener());

		}

	}

	private class AuthDialogListener implements WeiboAuthListener {

		public void onComplete(Bundle values) {

			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The token and expiry come straight from the bundle returned by the authorization
			// dialog.
			sinaAccessToken = new Oauth2AccessToken(token, expires_in);

			// Only a valid token is stored and triggers a retry; an invalid one ends the flow with
			// no toast.
			if (sinaAccessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(context, sinaAccessToken);
								
				Toast.makeText(context, "认证成功", Toast.LENGTH_SHORT).show();
				
				handler.sendEmptyMessage(0);
			}

		}

		public void onCancel() {
			Toast.makeText(context, "auth cancel", Toast.LENGTH_LONG).show();
		}

		public void onError(WeiboDialogError e) {
			Toast.makeText(context, "auth error:" + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "auth exception:" + e.getMessage(),Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Built with the no-argument constructor when the singleton is created, so it runs messages on
	 * the looper of the thread that first calls getInstance.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 retries the share after authorization, so the two CommonConst values must
			// differ from 0.
			switch (msg.what) {
				case 0:
					sendToSinaWeibo(context, shareInfoBean);
					break;
				case CommonConst.SEND_WEIBO_SUCCESS:
					Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
					break;
				case CommonConst.SEND_WEIBO_FAIL:
					Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	};
}
