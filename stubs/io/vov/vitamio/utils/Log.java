/*
 * Stand-in for Vitamio's Log helper, handing on to android.util.Log. Written for this project
 * from its callers.
 */
package io.vov.vitamio.utils;

public final class Log {

	private Log() {
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
