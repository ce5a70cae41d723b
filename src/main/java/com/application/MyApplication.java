/*
 * Holds state that screens share for the app's lifetime: a static server-time offset and instance
 * fields that screens set and read directly. Only the remembered activity is private. setActivity
 * stores it, and isActivityOpen reports whether it exists and is not finishing, so a kept
 * reference to a closed screen counts as closed.
 */
package com.application;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.widget.TabHost;

/**
 * The application: state that the screens share.
 */
public class MyApplication extends Application {
	/** Server time less the phone's time, set by TabSample at start. */
	public static Long timedifference = 0L;
	/** Set by the friends tab; the login screen tells it through message 4. */
	public Handler handler;
	/** Set when the friends feed sends a guest to the login screen. */
	public boolean islogin;
	/** The tab host of TabSample. */
	public TabHost tabHost;
	/** The last screen that may send the user to log in. */
	private Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Whether the screen that sent the user to log in is still open, so that the login screen
	 * closes and the user returns to it.
	 */
	public boolean isActivityOpen() {
		return activity != null && !activity.isFinishing();
	}
}
