/*
 * Stand-in for the WeChat SDK's response base class and its error codes. Written for this
 * project from its callers.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}

	/** One of the ErrCode values, or another code for an unknown error. */
	public int errCode;
}
