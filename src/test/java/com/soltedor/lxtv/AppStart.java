/*
 * Walks the app from the launcher activity to the tab host the way a user would, printing the
 * visible texts of every screen. It resolves the launcher through the package manager, then
 * follows each started activity with nextStarted and open until a TabActivity appears, pressing
 * redirectBtn when SplashSecondActivity is reached. It then selects every tab in turn and prints
 * the texts of that tab's child activity.
 */
package com.soltedor.lxtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TabWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): Android, here Robolectric, launches the activity that the manifest names
 * as the launcher, against the stand-in server; each screen it reaches is printed with its texts.
 * Not a test: run it with mvn test -Dtest=AppStart.
 */
public class AppStart extends AppTestCase {

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
	}

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first launcher match in this package. With no match, get(0) throws and the run
		// fails.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		show(screen);
		// Loops until a TabActivity appears. Each screen must start the next one within waitFor's
		// ten seconds, or the run fails with a timeout.
		while (!(screen instanceof TabActivity)) {
			Intent next = nextStarted(screen);
			screen = open(next);
			show(screen);
			// This screen waits for a tap on redirectBtn before it goes on, so the loop clicks it.
			if (screen instanceof SplashSecondActivity) {
				System.out.println("   (enter)");
				screen.findViewById(R.id.redirectBtn).performClick();
			}
		}
		TabWidget tabs = ((TabActivity) screen).getTabWidget(); 
		for (int i = 0; i < tabs.getTabCount(); i++) {
			((TabActivity) screen).getTabHost().setCurrentTab(i);
			// Idles the looper for about one second (50 rounds of 20 ms) so the tab's background
			// loads can fill in their texts before printing. No condition is checked.
			for (int wait = 0; wait < 50; wait++) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			Activity tab = ((TabActivity) screen).getLocalActivityManager().getCurrentActivity();
			System.out.println("== tab " + texts(tabs.getChildTabViewAt(i)) + " " + tab.getClass().getSimpleName()
					+ ": " + texts(tab.getWindow().getDecorView()));
		}
	}
}
