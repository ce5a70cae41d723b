/*
 * Stand-in for the Sina Weibo SDK's authorization listener. Written for this project from its
 * callers.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values holds "access_token" and "expires_in" (seconds, as a string). */
	void onComplete(Bundle values);

	void onCancel();

	void onError(WeiboDialogError e);

	void onWeiboException(WeiboException e);
}
