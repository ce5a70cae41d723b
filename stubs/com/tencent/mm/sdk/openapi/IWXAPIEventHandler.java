/*
 * Stand-in for the WeChat SDK's handler of requests from, and responses of, WeChat. Written for
 * this project from its callers.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
