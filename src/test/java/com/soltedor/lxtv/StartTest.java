/*
 * Drives the app's start-up path under Robolectric against the fake server from AppTestCase. The
 * splash screen fills its static page list from the server and routes by the "count" visit counter
 * in shared preferences: to the welcome screen when no visit is stored, otherwise to the tabs. The
 * welcome screen's two buttons both add to that counter before they open the download address or
 * the tabs. The last two tests check that the tab host asks before it closes and that it records
 * the server's clock less the phone's in MyApplication.timedifference.
 */
package com.soltedor.lxtv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.application.MyApplication;
import com.soltedor.livelookback.SampleTabsStyled;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestCase {

	/**
	 * Gives 0 when no count is stored, which is how every test here begins, so the first splash
	 * counts as a first visit.
	 */
	private int visits() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE).getInt("count", 0);
	}

	@Test
	public void splashLoadsThePagesAndOpensTheWelcomeScreenFirstThenTheTabs() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(SplashSecondActivity.class.getName(), next.getComponent().getClassName());
		// The splash holds one entry per row of the server's pages table, in the server's order.
		assertEquals(server.table("pages").length(), SplashScreen.all.size());
		assertEquals("热门推荐", SplashScreen.all.get(0).get("title"));

		// commit() writes at once, so the splash built next reads count 1 and skips the welcome
		// screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(TabSample.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void welcomeScreenDownloadsOrEntersAndCountsEachVisit() throws Exception {
		SplashSecondActivity welcome = Robolectric.buildActivity(SplashSecondActivity.class).setup().get();
		// The buttons show, with their words, so that a user can press them.
		assertTrue(welcome.findViewById(R.id.downloadBtn).getHeight() > 0 && welcome.findViewById(R.id.redirectBtn).getHeight() > 0);
		assertEquals(asList("下载", "进入"), texts(welcome.getWindow().getDecorView()));
		// Each button adds one visit before it leaves, so the count goes 0 to 1 here and 1 to 2 on
		// the second button.
		welcome.findViewById(R.id.downloadBtn).performClick();
		Intent view = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.example/", view.getDataString());
		assertEquals(1, visits());

		welcome.findViewById(R.id.redirectBtn).performClick();
		assertEquals(TabSample.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// The welcome screen finishes itself on entering, so back from the tabs cannot return to
		// it.
		assertTrue(welcome.isFinishing());
		assertEquals(2, visits());
	}

	@Test
	public void eachTabOpensOnAClickOfItsLabel() throws Exception {
		TabSample tabs = Robolectric.buildActivity(TabSample.class).setup().get();
		Class<?>[] screens = { MySubscribe.class, SampleTabsStyled.class, DynaFriendActivity.class,
				PersonalDetails.class, LexiangMall.class };
		// Going from the last label down, each click asks for a different tab than the one before,
		// so a tab that was merely still showing cannot pass the check.
		for (int i = screens.length - 1; i >= 0; i--) {
			tabs.getTabWidget().getChildTabViewAt(i).performClick();
			assertEquals(screens[i], tabs.getCurrentActivity().getClass());
		}
	}

	@Test
	public void backAsksBeforeTheTabsClose() throws Exception {
		TabSample tabs = Robolectric.buildActivity(TabSample.class).setup().get();
		// A whole key press, down then up, is sent so the check holds whichever of the two events
		// the tabs react to.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("真的要退出乐享电视吗?", shadowOf(asked).getMessage());
		// Neither the tabs nor the tab's screen closes before 是.
		assertFalse(tabs.isFinishing() || tabs.getCurrentActivity().isFinishing());
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the button posted, so the finish is visible before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.isFinishing());
	}

	/** The app's own stamp: yyyyMMddHH and the seconds of the hour less ten (at least 0), in four digits. */
	private static long stamp(Date time) {
		// The seconds into the hour, less ten and kept at 0 or more: at 14:05:30 this gives
		// 5*60+30-10 = 320, and at 14:00:05 it gives 0 rather than -5.
		int seconds = Math.max(0, Integer.parseInt(new SimpleDateFormat("mm").format(time)) * 60
				+ Integer.parseInt(new SimpleDateFormat("ss").format(time)) - 10);
		// The hour digits and the padded seconds form one number, so 14:05:30 ends in "14" then
		// "0320".
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHH").format(time) + String.format("%04d", seconds));
	}

	@Test
	public void tabsTakeTheServerTimeLessThePhoneTime() throws Exception {
		// The fake server reports a time two hours ahead of the phone.
		server.clockOffset = 2 * 3600 * 1000L;
		long now = System.currentTimeMillis();
		Robolectric.buildActivity(TabSample.class).setup();
		// Within one day, two hours raise only the hour digits, which sit four places up, so the
		// expected difference is 2 * 10000 = 20000.
		long expected = stamp(new Date(now + server.clockOffset)) - stamp(new Date(now));
		// The margin of 3 allows for the few seconds between reading now here and the moment the
		// app reads its clocks.
		assertTrue("difference " + MyApplication.timedifference, Math.abs(MyApplication.timedifference - expected) <= 3);
	}
}
