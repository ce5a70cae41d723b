/*
 * Stand-in for the WeChat SDK's text content of a message. Written for this project from its
 * callers.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
