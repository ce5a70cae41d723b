/*
 * Stand-in for the WeChat SDK's request base class. Written for this project from its callers.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Identifies the request; the response carries it back. */
	public String transaction;
}
