/*
 * Stand-in for the Sina Weibo SDK's error from a request. Written for this project from its
 * callers.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
