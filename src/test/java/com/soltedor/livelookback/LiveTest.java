/*
 * Robolectric tests for the live and replay screens: the channel tabs, a channel's week of
 * replays, the player with its programme guide, sharing, error reports and inputs the player
 * cannot handle. They run against the inherited test server, with its tables, clock offset and
 * lock. The helpers here fake the network, build the player's launch extras, walk view trees and
 * compare stream URLs that carry a delay in seconds.
 */
package com.soltedor.livelookback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.soltedor.lxtv.AppTestCase;
import com.soltedor.lxtv.R;

import io.vov.vitamio.entity.Program;
import io.vov.vitamio.share.util.TencentWebViewDialog;
import io.vov.vitamio.widget.ProgramList;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LiveTest extends AppTestCase {
	/**
	 * The player's URLs are this address without ".m3u8", followed by "&delay=" and a number of
	 * seconds.
	 */
	private static final String STREAM = "http://streamabr.media.example/live.m3u8?channel=611";

	/** The first view of a type under a view, or null. */
	private static <T extends View> T find(View view, Class<T> type) {
		// Depth first, the view itself before its children, and children in order; a view that is
		// not a group can only match itself.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String day(int offset) {
		// The trailing 1000L makes the last multiplication long. offset × 86400 fits in an int for
		// any small offset.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 24 * 3600 * 1000L));
	}

	/** Seconds since the start of a day's programme, as the player's adapters count them. */
	private static long since(String date, String time) throws Exception {
		// Worked example: at 23:00, since(today, "19:00") is 4 × 3600 = 14400. A start time in the
		// future gives a negative number.
		return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time).getTime()) / 1000;
	}

	private static void assertAbout(long expected, String url, String base) {
		assertTrue(url, url.startsWith(base + "&delay="));
		// The number after "&delay=", which is 7 characters, must be within 5 seconds of expected,
		// to allow for the time between building the URL and checking it.
		assertTrue(url, Math.abs(Long.parseLong(url.substring(base.length() + 7)) - expected) <= 5);
	}

	private static boolean red(TextView text) {
		// An exact colour match is what marks the highlighted programme row.
		return text.getCurrentTextColor() == Color.parseColor("#E53935");
	}

	/** The player opened on channel 611's programmes of a date, as the replay list opens it. */
	private VideoPlayer player(String date, int playing) throws Exception {
		return player(date, playing, ConnectivityManager.TYPE_WIFI);
	}

	/** The same on a network of a type, which names no access point. */
	private VideoPlayer player(String date, int playing, int network) throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is faked as connected with the given type and subtype 0. The player
		// reads this network, and the error report below shows it.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				network, 0, true, NetworkInfo.State.CONNECTED));
		List<Program> programs = new ArrayList<Program>();
		// Three programmes at midnight, noon and 19:00; only the start time and name are set.
		for (String[] row : new String[][] { { "00:00", "午夜新闻" }, { "12:00", "午间新闻" }, { "19:00", "晚间新闻" } }) {
			Program program = new Program();
			program.setPlayDate(row[0]);
			program.setProgramName(row[1]);
			programs.add(program);
		}
		Bundle extras = new Bundle();
		extras.putStringArrayList("urlList", new ArrayList<String>(Arrays.asList(STREAM)));
		// The extra keys must match the player's spelling exactly, "progromlist" and
		// "progromlistid" included.
		extras.putSerializable("progromlist", (Serializable) programs);
		extras.putString("reqtime", date);
		// The start URL replays the chosen programme from its start. Math.abs keeps the delay
		// positive for a date in the future too.
		extras.putString("videourl", STREAM.replace(".m3u8", "") + "&delay=" + Math.abs(since(date, programs.get(playing).getPlayDate())));
		extras.putInt("videotype", VideoPlayer.DIRECT_SEEDING);
		extras.putString("channel_id", "611");
		extras.putInt("progromlistid", playing);
		extras.putString("imageurl", "http://service.example/img/shot611");
		extras.putString("channel_name", "新闻频道");
		extras.putString("epg_name", programs.get(playing).getProgramName());
		VideoPlayer player = open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class).putExtras(extras));
		// Idling the main looper lets work posted during opening finish before the test looks at
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	private static List<Button> buttons(View view) {
		List<Button> found = new ArrayList<Button>();
		// Only buttons actually on screen are collected, in depth-first order, so a label inside a
		// hidden panel cannot be clicked.
		if (view instanceof Button && view.isShown()) {
			found.add((Button) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
		}
		return found;
	}

	private static void click(View view, String label) {
		for (Button button : buttons(view)) {
			if (label.equals(button.getText().toString())) {
				button.performClick();
				return;
			}
		}
		// The first visible button with the exact label is clicked; if none matches, the test
		// fails.
		throw new AssertionError("no button " + label);
	}

	private static View guideRow(VideoPlayer player, int index) {
		return find(player.getWindow().getDecorView(), ProgramList.class).getChildAt(index);
	}

	private static String playing(VideoPlayer player) {
		// Gives the URI last handed to the VideoView, or null when none was set.
		return shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString();
	}

	@Test
	public void tabShowsAPagePerChannelTypeAndEachListStopsAtItsBlankKey() throws Exception {
		// imgMap is static, so it is cleared first; otherwise the wait below could pass on an
		// earlier test's load.
		LiveFragmentPager.imgMap.clear();
		final SampleTabsStyled tab = Robolectric.buildActivity(SampleTabsStyled.class).setup().get();
		final ViewPager pager = (ViewPager) tab.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("新闻", pager.getAdapter().getPageTitle(0));
		assertEquals("卫视", pager.getAdapter().getPageTitle(1));

		// The list is checked only after channel 601's image has arrived, and it is still empty.
		waitFor(() -> LiveFragmentPager.imgMap.containsKey("601"));
		ListView list = find(pager, ListView.class);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void replaysShowTheWeekAndEachDaysScheduleAndOpenThePlayerOnAReplay() throws Exception {
		Calendar late = Calendar.getInstance();
		late.set(Calendar.HOUR_OF_DAY, 23);
		late.set(Calendar.MINUTE, 0);
		// clockOffset moves the server's clock to 23:00 today, so the 19:00 programme is on air
		// whatever time the test runs.
		server.clockOffset = late.getTimeInMillis() - System.currentTimeMillis();
		Lookback_showdetail replays = open(new Intent(RuntimeEnvironment.getApplication(), Lookback_showdetail.class)
				.putExtra("epg_id", "621").putExtra("channelName", "新闻频道").putExtra("m_id", "601"));
		final ListView list = find(replays.findViewById(R.id.pull_refreshchannel_tv_list), ListView.class);
		waitFor(() -> texts(list).contains("晚间新闻"));

		int[] tiles = { R.id.date_week_ll_one, R.id.date_week_ll_two, R.id.date_week_ll_three, R.id.date_week_ll_four,
				R.id.date_week_ll_five, R.id.date_week_ll_six, R.id.date_week_ll_seven };
		Calendar sunday = Calendar.getInstance();
		// DAY_OF_WEEK is 1 for Sunday, so today runs from 0 to 6 with Sunday as 0. For a Wednesday
		// (4), today is 3, and stepping back 3 days reaches this week's Sunday, the first tile.
		int today = sunday.get(Calendar.DAY_OF_WEEK) - 1;
		sunday.add(Calendar.DAY_OF_MONTH, -today);
		assertEquals(new SimpleDateFormat("MM月dd日").format(sunday.getTime()),
				((TextView) replays.findViewById(R.id.show_channel_date_one)).getText().toString());
		for (int i = 0; i < tiles.length; i++) {
			int colour = ((ColorDrawable) replays.findViewById(tiles[i]).getBackground()).getColor();
			// Only today's tile is black. A tile whose background is not a ColorDrawable fails the
			// cast.
			assertEquals(i == today, colour == Color.BLACK);
		}
		// The programme on air by the server's clock (19:00 at 23:00) is marked.
		assertEquals(Arrays.asList("00:00", "午夜新闻", "09:00", today % 6 == 0 ? "周末看点" : "早间新闻", "12:00", "午间新闻",
				"19:00", "晚间新闻"), texts(list));
		// Row 3 is the 19:00 news, the last programme to have started by 23:00.
		assertTrue(red((TextView) list.getChildAt(3).findViewById(R.id.channel_name_txt)));
		assertFalse(red((TextView) list.getChildAt(0).findViewById(R.id.channel_name_txt)));

		replays.findViewById(R.id.date_week_ll_two).performClick();
		// Monday's schedule loads first, then Sunday's. Waiting on each day's own 09:00 name
		// confirms that the new day has replaced the list.
		waitFor(() -> texts(list).contains("早间新闻"));
		replays.findViewById(R.id.date_week_ll_one).performClick();
		waitFor(() -> texts(list).contains("周末看点"));
		list.getChildAt(0).findViewById(R.id.channel_play_btn).performClick();
		Intent play = nextStarted(replays);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(sunday.getTime());
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		// Playing Sunday's first row opens the player with a delay equal to the seconds since
		// Sunday 00:00.
		assertAbout(since(date, "00:00"), play.getStringExtra("videourl"), STREAM.replace(".m3u8", ""));
		assertEquals(date, play.getStringExtra("reqtime"));
		assertEquals(0, play.getIntExtra("progromlistid", -1));
		assertEquals(Arrays.asList(STREAM), play.getStringArrayListExtra("urlList"));
		// Four programmes, the same rows that Sunday's list showed.
		assertEquals(4, ((List<?>) play.getSerializableExtra("progromlist")).size());
	}

	@Test
	public void replaysTurnedWhileLoadingCloseTheOldScreensDialogAndLoadAgain() throws Exception {
		ActivityController<Lookback_showdetail> replays = Robolectric.buildActivity(Lookback_showdetail.class,
				new Intent(RuntimeEnvironment.getApplication(), Lookback_showdetail.class)
						.putExtra("epg_id", "621").putExtra("channelName", "新闻频道").putExtra("m_id", "601"));
		// The server answers no request while the test holds it, so the load still runs.
		synchronized (server) {
			replays.setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// recreate destroys the old activity while its load is still held. Its dialog must
			// close, because a dialog still showing for a destroyed activity leaks its window.
			replays.recreate();
			assertFalse(loading.isShowing());
		}
		// replays.get() now returns the new instance, whose own load completes once the lock is
		// released.
		final ListView list = find(replays.get().findViewById(R.id.pull_refreshchannel_tv_list), ListView.class);
		waitFor(() -> texts(list).contains("午间新闻"));
	}

	@Test
	public void playerPlaysTheStreamWithTheDaysGuideAndReplaysAPastProgrammeFromItsStart() throws Exception {
		String yesterday = day(-1);
		VideoPlayer player = player(yesterday, 2);
		// Opened on yesterday's 19:00 row, the stream's delay counts the seconds since that start.
		assertAbout(since(yesterday, "19:00"), playing(player), STREAM.replace(".m3u8", ""));
		List<String> shown = texts(player.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("00:00", "午夜新闻", "12:00", "午间新闻", "19:00", "晚间新闻")));
		assertTrue(red((TextView) guideRow(player, 2).findViewById(R.id.programName)));
		assertFalse(red((TextView) guideRow(player, 0).findViewById(R.id.programName)));

		// Tapping the midnight row switches the stream to a delay counted from yesterday's 00:00
		// and moves the highlight with it.
		guideRow(player, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertAbout(since(yesterday, "00:00"), playing(player), STREAM.replace(".m3u8", ""));
		assertTrue(red((TextView) guideRow(player, 0).findViewById(R.id.programName)));
		assertFalse(red((TextView) guideRow(player, 2).findViewById(R.id.programName)));
	}

	@Test
	public void eachShareEntryRunsItsServiceToItsResult() throws Exception {
		VideoPlayer player = player(day(-1), 2);
		View panel = player.getWindow().getDecorView();
		click(panel, "分享");
		shadowOf(Looper.getMainLooper()).idle();
		// The Sina token kept from an earlier binding has expired: the user signs in again first.
		RuntimeEnvironment.getApplication().getSharedPreferences("sina", Context.MODE_PRIVATE).edit()
				.putString("token", "old").putLong("expiresTime", 1).commit();
		click(panel, "新浪微博");
		// The Sina share finishes with its sent toast after the new sign-in; the next entry ends
		// with its own toast.
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		click(panel, "人人网");
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		click(panel, "腾讯微博");
		// With no stored Tencent token, the share opens the authorization dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TencentWebViewDialog);
		WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://open.t.qq.com/cgi-bin/authorize?oauth_token="));
		// Handing the client a callback URL that carries oauth_verifier runs the dialog's own
		// exchange. Its message to the waiting share then leads to the success toast.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example/callback?oauth_verifier=600");
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		click(panel, "微信");
		// The last entry is checked only through its "WXAPI" log line, which ends with the channel
		// name and programme name.
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.endsWith("新闻频道 晚间新闻"));
	}

	@Test
	public void aPlaybackErrorIsReportedToTheServer() throws Exception {
		VideoPlayer player = player(day(-1), 2);
		// A programme chosen in the guide is the address that a failure reports.
		guideRow(player, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		// Calling the VideoView's error listener directly stands in for a failed stream.
		shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		waitFor(() -> server.table("live_errors").length() == 1);
		JSONObject report = server.table("live_errors").getJSONObject(0);
		// The reported address is the URL now playing, the one chosen in the guide.
		assertEquals(playing(player), report.getString("addr"));
		// On Wi-Fi, net is "1"; the mobile case below gives "0".
		assertEquals(Arrays.asList("1", "1", "1.0", "12"), Arrays.asList(report.getString("net"), report.getString("plat"),
				report.getString("ver"), report.getString("app")));
		// The progress indicator is hidden once the error has been handled.
		assertEquals(View.GONE, player.findViewById(R.id.videoprogrees).getVisibility());

		// On a mobile network that names no access point the player opens and reports the network as mobile.
		VideoView mobile = (VideoView) player(day(-1), 2, ConnectivityManager.TYPE_MOBILE).findViewById(R.id.surface_view);
		shadowOf(mobile).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		waitFor(() -> server.table("live_errors").length() == 2);
		assertEquals("0", server.table("live_errors").getJSONObject(1).getString("net"));
	}

	@Test
	public void futureProgrammesAreNotPlayedUnknownTypesAndChannelsShowNothing() throws Exception {
		VideoPlayer player = player(day(1), 0);
		String url = playing(player);
		// For tomorrow's date, no row is highlighted as on air.
		assertFalse(red((TextView) guideRow(player, 0).findViewById(R.id.programName)));
		guideRow(player, 2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping a future programme leaves the stream unchanged.
		assertEquals(url, playing(player));

		VideoPlayer unknown = open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
				.putExtra("videotype", 5).putExtra("imageurl", "").putExtra("videourl", STREAM));
		// An unknown videotype only shows the toast and never sets a video.
		assertEquals("播放了类型不支持，请重新选择视频。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, playing(unknown));

		Lookback_showdetail replays = open(new Intent(RuntimeEnvironment.getApplication(), Lookback_showdetail.class)
				.putExtra("epg_id", "699").putExtra("channelName", "").putExtra("m_id", "601"));
		final View none = replays.findViewById(R.id.txt_nodatas);
		// Epg id 699 yields no schedule, so the no-data text replaces the list.
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, replays.findViewById(R.id.pull_refreshchannel_tv_list).getVisibility());
	}
}
