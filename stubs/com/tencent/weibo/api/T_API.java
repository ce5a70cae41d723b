/*
 * Stand-in for the Tencent Weibo SDK's status API. add_pic sends nothing anywhere: it answers
 * as the server would. Written for this project from its callers.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

public class T_API {

	/**
	 * Posts content with the picture at picpath. Returns the server's answer in the given format
	 * (only "json" is made): ret 0 with the new status id, or ret 3 when oauth has no token.
	 */
	public String add_pic(OAuth oauth, String format, String content, String clientip, String picpath) {
		String token = oauth.getOauth_token();
		if (token == null || token.length() == 0) {
			return "{\"ret\":3,\"msg\":\"check sign error\",\"errcode\":0,\"data\":null}";
		}
		long now = System.currentTimeMillis();
		return "{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":{\"id\":\"" + now + "\",\"time\":"
				+ now / 1000 + "}}";
	}
}
