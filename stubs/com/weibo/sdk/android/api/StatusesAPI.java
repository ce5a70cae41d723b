/*
 * Stand-in for the Sina Weibo SDK's statuses API. upload sends nothing anywhere: it checks the
 * token and the picture, then answers the listener, on the calling thread, as the server would.
 * Written for this project from its callers.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

public class StatusesAPI {

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/**
	 * Posts content with the picture at file (a local path; null or "" for none). lat and lon
	 * are the position, "" for none. onComplete gets the new status as JSON.
	 */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		if (token == null || !token.isSessionValid()) {
			listener.onError(new WeiboException("expired_token"));
			return;
		}
		if (file != null && file.length() > 0 && !new File(file).isFile()) {
			listener.onIOException(new FileNotFoundException(file));
			return;
		}
		long now = System.currentTimeMillis();
		// The listener is called before upload returns. The SDK's upload calls it later, from its
		// own request thread.
		listener.onComplete("{\"id\":" + now + ",\"created_at\":" + now + ",\"text\":"
				+ JSONObject.quote(content) + "}");
	}
}
