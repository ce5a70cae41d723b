/*
 * Stand-in for the Sina Weibo SDK's error from its login dialog. Written for this project from
 * its callers.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {

	private static final long serialVersionUID = 1L;
}
