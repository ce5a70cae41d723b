/*
 * Stand-in for the WeChat SDK's factory of IWXAPI. The API made here talks to no WeChat app: a
 * registered app's requests are logged and reported as handed on. Written for this project from
 * its callers.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * The context, appId and checkSignature are all ignored here. The SDK's API uses them to reach
	 * WeChat and check its signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalApi();
	}

	private static final class LocalApi implements IWXAPI {

		private String registeredAppId;

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (registeredAppId == null) {
				return false;
			}
			String text = "";
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				if (send.message != null && send.message.mediaObject instanceof WXTextObject) {
					text = ((WXTextObject) send.message.mediaObject).text;
				}
			}
			Log.i("WXAPI", registeredAppId + " sent " + req.transaction + ": " + text);
			return true;
		}
	}
}
