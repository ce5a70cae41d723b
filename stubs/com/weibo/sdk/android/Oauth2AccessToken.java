/*
 * Stand-in for the Sina Weibo SDK's OAuth 2 access token: a token string and the time it
 * expires. Written for this project from its callers.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private String token = "";
	/** Milliseconds since the epoch; 0 when unknown. */
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn is the token's lifetime in seconds from now, as a decimal string. */
	public Oauth2AccessToken(String token, String expiresIn) {
		setToken(token);
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000;
		} catch (RuntimeException e) {
			expiresTime = 0;
		}
	}

	/** The token, "" when there is none (never null). */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token == null ? "" : token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	/** True when there is a token and it has not expired. */
	public boolean isSessionValid() {
		return token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
