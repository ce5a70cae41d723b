/*
 * Stand-in for the Sina Weibo SDK's listener of an API request. Written for this project from
 * its callers.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

	/** result is the server's JSON answer. */
	void onComplete(String result);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
