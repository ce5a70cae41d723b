/*
 * Checks the home tab 热门栏目 against the stub server. home starts the app through its splash screen,
 * shownPage finds the channel page on screen, slide reaches a banner picture and swipeLeft drags a
 * finger across the pager. The server's clock is set before each test by serverDate, so the
 * date-dependent parts of the home tab always see the same day. Tests then click or swipe and read
 * the started intent or the texts of the views.
 */
package com.soltedor.lxtv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class MySubscribeTest extends AppTestCase {

	/** The server's clock at half past twelve on a day of next year (the home tab reads the date). */
	static void serverDate(StubServer server, int month, int day) {
		// The offset is the gap between the chosen moment and the local clock now, so it grows
		// with how far ahead the moment lies.
		Calendar date = Calendar.getInstance();
		// Adding one to the year keeps the moment ahead of the local clock, so the offset is
		// positive; fields not set here, such as the milliseconds, keep their current values.
		date.set(date.get(Calendar.YEAR) + 1, month, day, 12, 30, 0);
		server.clockOffset = date.getTimeInMillis() - System.currentTimeMillis();
	}

	@Before
	public void ordinaryDay() {
		serverDate(server, Calendar.JUNE, 1);
	}

	/** The app from its start: the splash screen loads the pages, the tabs open on 热门栏目. */
	static MySubscribe home() throws Exception {
		// The preference is committed synchronously before the splash screen is built, so it is
		// already stored when the splash screen is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash screen's next started intent is opened as the tab host, and the host's
		// current screen is the home.
		TabSample tabs = open(nextStarted(splash));
		return (MySubscribe) tabs.getCurrentActivity();
	}

	/** The channel page that the pager shows, or turns to. */
	static ViewGroup shownPage(MySubscribe home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.guidePages);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page counts as shown when its left edge lies at the current item times the pager
			// width: with a width of 480 and item 1 that is the child at left 480. Child order
			// need not follow item order, hence the search; null means no child sits there.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (ViewGroup) pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The picture of banner slide i of a page. */
	static ImageView slide(ViewGroup page, int i) {
		SwipeView banner = (SwipeView) page.findViewById(R.id.swipe_view);
		// Each slide of the banner is a group whose first child is its picture; i counts from 0 in
		// the banner's child container.
		return (ImageView) ((ViewGroup) banner.getChildContainer().getChildAt(i)).getChildAt(0);
	}

	/** A finger that lands on a view of the channel pager and is drawn quickly leftwards. */
	static void swipeLeft(ViewPager pager, View over) {
		int[] at = new int[2], origin = new int[2];
		over.getLocationInWindow(at);
		pager.getLocationInWindow(origin);
		// Positions are made relative to the pager, because dispatchTouchEvent takes coordinates
		// in the pager's own space; the finger starts at the centre of the view.
		float x = at[0] - origin[0] + over.getWidth() / 2f, y = at[1] - origin[1] + over.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Eleven events 10 ms apart: a down, nine moves and an up, each 6% of the pager width
		// further left. The finger ends 60% of the width away: with a width of 480 that is 28.8 px
		// a step and 288 px in all.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, x - i * pager.getWidth() * 0.06f, y, 0);
			pager.dispatchTouchEvent(event);
			// Each obtained event is recycled after dispatch, as MotionEvent.obtain expects.
			event.recycle();
		}
	}

	private static int colour(View segment) {
		// The cast needs the segment to have a plain colour background; another drawable would
		// fail with a ClassCastException.
		return ((ColorDrawable) segment.getBackground()).getColor();
	}

	@Test
	public void channelPagesShowTitleStripBannerAndGridAndPageOver() throws Exception {
		MySubscribe home = home();
		final ViewGroup page = shownPage(home);
		assertEquals(asList("热门推荐", "非诚勿扰", "乐享活动", "非诚勿扰", "周六 21:10", "最强大脑", "周五 21:10"), texts(page));
		// The first page's strip: one segment in the colour of each other channel.
		LinearLayout strip = (LinearLayout) page.findViewById(R.id.colors);
		assertEquals(2, strip.getChildCount());
		assertEquals(Color.parseColor("#1976D2"), colour(strip.getChildAt(0)));
		assertEquals(Color.parseColor("#388E3C"), colour(strip.getChildAt(1)));
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.page_control)).getChildCount());
		// Each slide gets its own picture from the server (96 px wide), not the 16 px placeholder.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The width tells a picture from the server, 96 px, from the 16 px placeholder;
				// both slides must be loaded before the swipes, which start from slide 0.
				return ((BitmapDrawable) slide(page, 0).getDrawable()).getBitmap().getWidth() == 96
						&& ((BitmapDrawable) slide(page, 1).getDrawable()).getBitmap().getWidth() == 96;
			}
		});

		// A swipe over the banner turns its slide; a swipe over the grid's picture then turns the channel.
		ViewPager pager = (ViewPager) home.findViewById(R.id.guidePages);
		swipeLeft(pager, slide(page, 0));
		// Still item 0: the drag over the banner turns the banner's slide, not the channel.
		assertEquals(0, pager.getCurrentItem());
		swipeLeft(pager, ((GridView) page.findViewById(R.id.gridview_left)).getChildAt(0).findViewById(R.id.gridimage));
		assertEquals(1, pager.getCurrentItem());
		ViewGroup second = shownPage(home);
		assertEquals(asList("综艺", "一站到底", "一站到底", "周一 21:10", "最强大脑", "周五 21:10"), texts(second));
		strip = (LinearLayout) second.findViewById(R.id.colors);
		assertEquals(1, strip.getChildCount());
		assertEquals(Color.parseColor("#1976D2"), colour(strip.getChildAt(0)));
		// Back on the tab after another, the pager turns to the same channel.
		TabSample tabs = (TabSample) home.getParent();
		tabs.getTabHost().setCurrentTab(4);
		tabs.getTabHost().setCurrentTab(0);
		// Switching to tab 4 and back must leave the pager on item 1, so the channel reached by
		// the swipe is kept.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.guidePages)).getCurrentItem());
	}

	@Test
	public void aGridItemOrAProgrammeSlideOpensTheProgrammeWithItsPicture() throws Exception {
		MySubscribe home = home();
		ViewGroup page = shownPage(home);
		slide(page, 0).performClick();
		Intent intent = nextStarted(home);
		assertEquals(loadpic.class.getName(), intent.getComponent().getClassName());
		// The first slide of the first page opens programme 101; the default 0 of getIntExtra
		// would show that the extra was missing.
		assertEquals(101, intent.getIntExtra("program_id", 0));

		GridView grid = (GridView) page.findViewById(R.id.gridview_left);
		grid.getChildAt(1).findViewById(R.id.gridimage).performClick();
		intent = nextStarted(home);
		assertEquals(102, intent.getIntExtra("program_id", 0));
		// The second grid item carries both the programme id and its picture address; the opened
		// screen then shows a picture, as the wait below checks.
		assertEquals("http://service.example/img/p102.png", intent.getStringExtra("programicon"));
		final loadpic programme = open(intent);
		assertEquals("最强大脑", ((TextView) programme.findViewById(R.id.programname)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) programme.findViewById(R.id.programpic)).getDrawable() != null;
			}
		});
		// Once the picture is in, the programme screen's only text is the programme name.
		assertEquals(asList("最强大脑"), texts(programme.getWindow().getDecorView()));
	}

	@Test
	public void aWebSlideOpensItsLinkInProgramWeb() throws Exception {
		MySubscribe home = home();
		// Slide 1 is the web slide; its click starts ProgramWeb, opened from the next started
		// intent.
		slide(shownPage(home), 1).performClick();
		ProgramWeb web = open(nextStarted(home));
		assertEquals("乐享活动", ((TextView) web.findViewById(R.id.channelnametv)).getText().toString());
		assertEquals("http://service.example/page/event.html",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
