/*
 * Sets up the park tests' users and starts the app through SplashScreen, then gives short helpers
 * that open a park entry, click a view, read or press the latest dialog and read a screen's texts.
 * The helpers that follow an activity take its next started intent, so they must run right after
 * the click that starts it. Crashes of worker threads are gathered in crashes for the length of
 * one test.
 */
package com.soltedor.lxtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The park's tests (乐园 and the event screens). The user is set up as the app leaves it and the
 * app is started as a phone starts it, through SplashScreen, which restores that user. What a
 * worker thread of the app throws, which would end the app on a phone, is kept in crashes.
 */
public abstract class ParkTestCase extends AppTestCase {
	/**
	 * Filled from any thread by the default handler, so a test can read it after the work it
	 * waited for.
	 */
	protected final List<Throwable> crashes = new ArrayList<Throwable>();

	@Before
	public void keepCrashes() {
		// The handler serves every thread that has no handler of its own; endCrashes removes it so
		// later code runs without it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	@After
	public void endCrashes() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** A guest: nobody has logged in. */
	protected void guest() {
		// Clearing "statistics" drops the login marker userid, so the splash screen finds no user
		// to restore.
		prefs("statistics").edit().clear().commit();
		start();
	}

	/** A user as the app's login leaves it: "config" holds the user, "statistics" the login marker. */
	protected void login(String id, String tel) {
		prefs("config").edit().putString("BasicUserInfo.u_id", id).putString("BasicUserInfo.is_you", "1")
				.putString("BasicUserInfo.u_name", "用户" + id).putString("BasicUserInfo.u_tel", tel).commit();
		prefs("statistics").edit().putString("userid", id).commit();
		start();
	}

	/** A new start of the app: the balance kept in memory starts at 0, the user is restored. */
	private static void start() {
		// Reset before SplashScreen so a balance left by an earlier test does not carry into this
		// one.
		Global.lexiangMoney = 0;
		// Only the create step is driven; the splash screen is not started or resumed.
		Robolectric.buildActivity(SplashScreen.class).create();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Clicks a view of the screen and runs what it posts. */
	protected static void click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		// A condition that is already true, so waitFor is called only for its handling of pending
		// work.
		waitFor(() -> true);
	}

	/** The message of the dialog on top, or null. */
	protected static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null both when no dialog was made and when the latest one is no longer showing, so a
		// dismissed dialog reads as none.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Presses a button of the dialog on top. */
	protected static void press(int which) throws Exception {
		// A dialog must have been made first; the button is taken from the latest dialog even if
		// it is no longer showing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		waitFor(() -> true);
	}

	/** Opens the screen that an activity started last. */
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		return open(nextStarted(from));
	}

	/** Opens what an entry of the tab 乐园 opens. */
	protected static <T extends Activity> T entry(int id) throws Exception {
		// A fresh park screen on each call, built outside the tab host, so one entry's screen does
		// not carry state into the next.
		LexiangMall mall = Robolectric.buildActivity(LexiangMall.class).setup().get();
		click(mall, id);
		return follow(mall);
	}

	/** The texts of a screen, as one string. */
	protected static String shown(Activity screen) {
		return texts(screen.getWindow().getDecorView()).toString();
	}
}
