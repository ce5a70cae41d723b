/*
 * Stand-in for the Tencent Weibo SDK's OAuth client. It asks no one: requestToken and
 * accessToken put a token pair of their own into the OAuth. Written for this project from its
 * callers.
 */
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.util.UUID;

public class OAuthClient {

	/** Gives oauth a new request token and secret, and returns it. */
	public OAuth requestToken(OAuth oauth) {
		oauth.setOauth_token(UUID.randomUUID().toString().replace("-", ""));
		oauth.setOauth_token_secret(UUID.randomUUID().toString().replace("-", ""));
		return oauth;
	}

	/** Trades oauth's authorized request token (and verifier) for an access token pair. */
	public OAuth accessToken(OAuth oauth) {
		// This ignores the verifier and makes a fresh pair, where the SDK's accessToken asks the
		// server.
		return requestToken(oauth);
	}
}
