/*
 * Base class for the app's Robolectric tests. It starts a StubServer before each test, stops it
 * afterwards, and offers static helpers that the subclasses share. logIn sets the static login
 * fields as a real login would. waitFor, nextStarted and open step from screen to screen while the
 * app's background threads work. pull fakes a drag gesture, and texts collects the visible texts
 * of a view tree.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stand-in server, and waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * A new server for each test, so table changes made by one test never reach the next.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A user logged in as the app's login leaves it, or a guest for null. */
	public static void logIn(String uid) {
		BasicUserInfo.u_id = uid;
		// is_you is "0" for a guest and "1" otherwise, and Global.m_id mirrors the uid. The stored
		// userid is the empty string for a guest, which is what the login tests read back.
		BasicUserInfo.is_you = uid == null ? "0" : "1";
		Global.m_id = uid;
		// commit writes synchronously, so the value is stored before the method returns.
		RuntimeEnvironment.getApplication().getSharedPreferences("statistics", Context.MODE_PRIVATE).edit()
				.putString("userid", uid == null ? "" : uid).commit();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to ten seconds. Each round first idles the main looper so that
		// callbacks posted by background threads run before the check. On timeout it fails the
		// test.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** A finger drags a pull-to-refresh list by dy pixels and lets go. */
	public static void pull(View view, float dy) {
		long time = SystemClock.uptimeMillis();
		// Four events at x 100: down at y 300, moves to 300 + dy/2 and 300 + dy, and up at 300 +
		// dy. For dy = 200 that gives 300, 400, 500 and 500, all with one timestamp.
		for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 2 },
				{ MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, (int) step[0], 100, 300 + step[1], 0));
		}
	}

	/** Waits until the activity starts another screen, and returns its intent. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable hand out the intent it finds.
		// getNextStartedActivity takes the intent off the queue, so the same start is never
		// returned twice.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
			}
		});
		return next[0];
	}

	/** Creates, starts and resumes the screen that an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// Needs an explicit component. An intent with only an action must be resolved first, as
		// CentreTest.openNext and AccountTest.resolved do.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts that a screen shows, in the order of its views. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view adds nothing for itself or its subtree, and empty texts are skipped. The
		// order is depth-first: a view's own text comes before its children's.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
