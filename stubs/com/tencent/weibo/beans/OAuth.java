/*
 * Stand-in for the Tencent Weibo SDK's OAuth 1 parameters: consumer key and secret, callback,
 * verifier, and the token pair. Written for this project from its callers.
 */
package com.tencent.weibo.beans;

public class OAuth {

	private String oauth_consumer_key = "";
	private String oauth_consumer_secret = "";
	private String oauth_callback;
	private String oauth_token = "";
	private String oauth_token_secret = "";
	private String oauth_verifier;

	public OAuth(String callback) {
		this.oauth_callback = callback;
	}

	public OAuth(String consumerKey, String consumerSecret, String callback) {
		this(callback);
		this.oauth_consumer_key = consumerKey;
		this.oauth_consumer_secret = consumerSecret;
	}

	public void setOauth_consumer_key(String key) {
		oauth_consumer_key = key;
	}

	public void setOauth_consumer_secret(String secret) {
		oauth_consumer_secret = secret;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String token) {
		oauth_token = token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String secret) {
		oauth_token_secret = secret;
	}

	/** The verifier the authorization page gave for the request token. */
	public void setOauth_verifier(String verifier) {
		oauth_verifier = verifier;
	}

	/** 0 when the last token request succeeded, 1 when it failed; the stand-in's never fail. */
	public int getStatus() {
		return 0;
	}
}
