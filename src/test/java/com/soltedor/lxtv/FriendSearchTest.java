/*
 * Tests friend search, from the form with its name field and sex, age and province picks to the
 * paged result list with follow icons. search() fills the form, checks that it starts
 * FriendSearchResult, and opens that intent. The results are then read by building row views
 * straight from the adapter. The follows table on the test server shows whether a follow or
 * unfollow was stored. Tests start as a guest and log in when they need to.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friend search: the filters, the results page by page, follow and unfollow. */
public class FriendSearchTest extends AppTestCase {

	@Before
	public void guest() {
		// Every test starts logged out; logIn with an id switches to a user.
		logIn(null);
	}

	/** Fills the form (a name, or the positions picked in the sex, age and province lists) and searches. */
	private FriendSearchResult search(String name, int... picks) throws Exception {
		return search(Robolectric.buildActivity(FriendSearch.class).setup().get(), name, picks);
	}

	/**
	 * Each pick opens the dialog of the matching button and clicks that position. Filters with no
	 * pick keep their defaults, so search(name) alone sets no pick at all.
	 */
	private FriendSearchResult search(FriendSearch form, String name, int... picks) throws Exception {
		((EditText) form.findViewById(R.id.et_exactSearch)).setText(name);
		int[] buttons = { R.id.btn_sex, R.id.btn_age, R.id.btn_province };
		for (int i = 0; i < picks.length; i++) {
			form.findViewById(buttons[i]).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(picks[i]);
		}
		form.findViewById(R.id.btn_beginSearch).performClick();
		Intent next = nextStarted(form);
		assertEquals(FriendSearchResult.class.getName(), next.getComponent().getClassName());
		return open(next);
	}

	private static ListView list(FriendSearchResult result) {
		return (ListView) result.findViewById(R.id.lv_searchResult);
	}

	/**
	 * Builds each row's view from the adapter instead of reading laid-out children, so rows that
	 * are off screen count too. The first text of a row is the user's name.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		return names;
	}

	/**
	 * Returns the resource the follow icon was created from: gz before following and qxgz after,
	 * as the follow test shows.
	 */
	private static int followIcon(ListView list, int position) {
		ImageView icon = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.iv_isNotAttention);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Looks through the server's follows rows of mid for fid, so the test checks what was stored,
	 * not only the icon.
	 */
	private boolean follows(String mid, String fid) throws Exception {
		for (org.json.JSONObject row : server.find("follows", "mid", mid)) {
			if (row.getString("fid").equals(fid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void searchBySexAgeAndAreaListsTheUsersFound() throws Exception {
		logIn("22");
		// 男, 23-30岁 (born 1983-1990), 江苏省 with its first area 南京市
		final FriendSearchResult result = search("", 1, 2, 9);
		// Results arrive asynchronously; the adapter is filled only after the load ends.
		waitFor(() -> list(result).getAdapter().getCount() > 0);
		List<String> names = names(list(result));
		assertTrue(names.toString(), names.contains("张明") && names.contains("赵强"));
		assertFalse(names.contains("李华") || names.contains("王芳"));
		// Besides the name, the first row carries the user's other text.
		assertTrue(texts(list(result).getAdapter().getView(0, null, list(result))).contains("爱看综艺"));
		// The shown row's photo replaces the default one once it has loaded.
		waitFor(() -> list(result).getChildCount() > 0 && shadowOf(((ImageView) list(result).getChildAt(0)
				.findViewById(R.id.iv_list_photo)).getDrawable()).getCreatedFromResId() != R.drawable.h_user);
	}

	@Test
	public void scrollingToTheEndAddsTheNextPage() throws Exception {
		logIn("21");
		final FriendSearchResult result = search("乐友");
		waitFor(() -> list(result).getAdapter().getCount() == 10);
		// With first 0, ten visible and ten in total, the list counts as scrolled to its end. The
		// idle state that follows asks for the next page, which adds the eleventh user after the
		// first ten.
		result.onScroll(list(result), 0, 10, 10);
		result.onScrollStateChanged(list(result), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list(result).getAdapter().getCount() == 11);
		assertEquals("乐友01", names(list(result)).get(0));
		assertEquals("乐友11", names(list(result)).get(10));
	}

	@Test
	public void followAndUnfollowChangeTheIconAndTheServersFollows() throws Exception {
		logIn("22");
		final FriendSearchResult result = search("赵强");
		waitFor(() -> list(result).getAdapter().getCount() == 1);
		assertEquals(R.drawable.gz, followIcon(list(result), 0));
		// A new row view is built for each tap, so the tap goes through the listener the adapter
		// sets for position 0.
		list(result).getAdapter().getView(0, null, list(result)).findViewById(R.id.iv_isNotAttention).performClick();
		// The screen takes no second tap while the first one's progress dialog shows.
		waitFor(() -> followIcon(list(result), 0) == R.drawable.qxgz && !ShadowDialog.getLatestDialog().isShowing());
		// The follow is stored on the server as mid 22 following fid 24.
		assertTrue(follows("22", "24"));
		list(result).getAdapter().getView(0, null, list(result)).findViewById(R.id.iv_isNotAttention).performClick();
		waitFor(() -> followIcon(list(result), 0) == R.drawable.gz);
		assertFalse(follows("22", "24"));

		View row = list(result).getAdapter().getView(0, null, list(result));
		// A logged-in user's click on a row starts the profile by its action, with the clicked
		// user's id.
		list(result).performItemClick(row, 0, 0);
		Intent profile = nextStarted(result);
		assertEquals("jstv.lexiang.PersonalDetails", profile.getAction());
		assertEquals("24", profile.getStringExtra("currentId"));

		// With no connection, a follow closes its progress dialog, and the next page says so.
		server.stop();
		// With the server stopped, the follow fails: its progress dialog closes and the icon stays
		// gz.
		list(result).getAdapter().getView(0, null, list(result)).findViewById(R.id.iv_isNotAttention).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.gz, followIcon(list(result), 0));
		// Scrolling to the end of the one-row list asks for another page. That request fails with
		// the network toast and leaves no dialog showing.
		result.onScroll(list(result), 0, 1, 1);
		result.onScrollStateChanged(list(result), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void closingTheResultsEndsTheirLoadingThread() throws Exception {
		// Counted before the form opens, so the checks are relative to nearby threads that are
		// already alive.
		final long threads = loadingThreads();
		FriendSearch form = Robolectric.buildActivity(FriendSearch.class).setup().get();
		((EditText) form.findViewById(R.id.et_exactSearch)).setText("赵强");
		form.findViewById(R.id.btn_beginSearch).performClick();
		// Built through a controller so the test can drive pause, stop and destroy itself.
		ActivityController<FriendSearchResult> result = Robolectric.buildActivity(FriendSearchResult.class, nextStarted(form)).setup();
		waitFor(() -> list(result.get()).getAdapter().getCount() == 1);
		// While the results are open, exactly one more nearby thread runs.
		assertEquals(threads + 1, loadingThreads());
		result.pause().stop().destroy();
		// Destroying the screen must end that thread; waitFor gives it time to stop.
		waitFor(() -> loadingThreads() == threads);
	}

	private static long loadingThreads() {
		// Counts live threads named nearby.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> "nearby".equals(thread.getName())).count();
	}

	@Test
	public void aGuestMayNeitherOpenNorFollowAUser() throws Exception {
		final FriendSearchResult result = search("赵强");
		waitFor(() -> list(result).getAdapter().getCount() == 1);
		View row = list(result).getAdapter().getView(0, null, list(result));
		list(result).performItemClick(row, 0, 0);
		assertEquals("您当前是游客，不能查看用户信息，请先去个人中心注册", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.iv_isNotAttention).performClick();
		assertEquals("您当前是游客，不能关注任何人", ShadowToast.getTextOfLatestToast());
		// Neither of the guest's taps started an activity.
		assertEquals(null, shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void withNoFilterTheOtherSexInTheOwnAreaIsSoughtAndNoneFoundSaysSo() throws Exception {
		logIn("22");
		// Sets gender 0 and an address on the shared user info before the form opens, so the
		// form's defaults are derived from them.
		BasicUserInfo.u_gender = "0";
		BasicUserInfo.address = "江苏省-苏州市";
		FriendSearch form = Robolectric.buildActivity(FriendSearch.class).setup().get();
		final FriendSearchResult result = search(form, "");
		// With no filter, the search asks for the other sex (1 for gender 0), the part of the
		// address after the dash as the city, and a default age range.
		assertEquals("1", result.getIntent().getStringExtra("sex"));
		assertEquals("苏州市", result.getIntent().getStringExtra("city"));
		assertEquals("1983-1990", result.getIntent().getStringExtra("age"));
		// No user matches, so a dialog says so, and its button finishes the results screen.
		waitFor(() -> "没有搜索结果哦".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> result.isFinishing());

		// Back on the form, which still shows 不限, a search by name alone has no other condition.
		Intent byName = search(form, "赵强").getIntent();
		// With a name given, all four filter extras are empty, even though the form still shows
		// its defaults.
		assertEquals(Arrays.asList("", "", "", ""), Arrays.asList(byName.getStringExtra("sex"), byName.getStringExtra("age"),
				byName.getStringExtra("province"), byName.getStringExtra("city")));
	}
}
