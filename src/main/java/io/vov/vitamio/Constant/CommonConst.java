/*
 * Holds app-wide values: an image folder path on external storage, two result codes for a send,
 * configuration strings, and one mutable static Handler.
 */
package io.vov.vitamio.Constant;

import android.os.Environment;
import android.os.Handler;

public class CommonConst {
	
	/**
	 * Computed once, when the class first loads.
	 */
	public static final String DEFAULT_IMAGE_FOLDER = Environment.getExternalStorageDirectory() + "/jstv";
	/**
	 * Public and mutable, so every reader sees whichever Handler was assigned last; it is null
	 * until something sets it.
	 */
	public static Handler handler;
	
	public static final int SEND_WEIBO_SUCCESS=1;
	public static final int SEND_WEIBO_FAIL=2;
	
	public static final String SINA_APPKEY = "YOUR_SINA_APPKEY";
	public static final String SINA_REDIRECT_URL = "http://www.sina.com";
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
