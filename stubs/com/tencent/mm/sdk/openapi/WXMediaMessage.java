/*
 * Stand-in for the WeChat SDK's message: a media object with a description. Written for this
 * project from its callers.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** What a message carries: text, a picture, a link... */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
