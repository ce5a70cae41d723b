/*
 * Stand-in for the WeChat SDK's API to the WeChat app. Written for this project from its
 * callers.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Registers the app id with WeChat; true on success. */
	boolean registerApp(String appId);

	/** Hands req to WeChat; true when it was handed on. */
	boolean sendReq(BaseReq req);
}
