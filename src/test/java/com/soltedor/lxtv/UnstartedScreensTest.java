/*
 * Starts screens straight from Robolectric with intents that carry the extras they read, and works
 * them against the fake server from AppTestCase. It covers login and registration, a chat screen,
 * a web-based publish flow, fan and follow lists with paged pull-to-refresh, a video player and
 * screens with fixed content. Server calls finish off the main thread, so the tests poll with
 * waitFor, directly or through waitForToast, tapFollow and rows, instead of checking right after a
 * click. Steps within a test build on each other: a list test changes the server's follows table
 * first and then expects that change in the rows it counts later.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens that nothing in the app starts, each started by its class name with the extras it reads. */
public class UnstartedScreensTest extends AppTestCase {

	/**
	 * setup() takes the screen through create, start and resume and makes it visible, so its views
	 * are laid out and clickable.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * The login screen uses this heading to show whether it is in login or register mode; the
	 * leading space is part of the expected text.
	 */
	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void loginChecksThePasswordKeepsTheLoginAndOpensTheLiveApp() throws Exception {
		final Login login = start(Login.class, new Intent());
		fill(login, R.id.editText1, "13800000001");
		fill(login, R.id.editText2, "123456");
		login.findViewById(R.id.btn_login).performClick();
		Intent next = nextStarted(login);
		assertEquals("com.JSlive.Menu", next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The id comes from the server's user row for this phone number and is kept in the static
		// Global field for later screens.
		assertEquals("21", Global.bwUserID);
		assertEquals("123456", login.getSharedPreferences("config.xml", Context.MODE_PRIVATE).getString("password", null));

		// A fresh Login fills the name field from what the first one stored.
		Login again = start(Login.class, new Intent());
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.editText1)).getText().toString());
	}

	@Test
	public void registerMakesAUserWhoCanThenLogIn() throws Exception {
		Login login = start(Login.class, new Intent());
		// The register button only switches the form to register mode; the same submit button then
		// sends the registration.
		login.findViewById(R.id.btn_register).performClick();
		assertEquals(" 注 册", title(login));
		fill(login, R.id.editText1, "xiaoming@example.com");
		fill(login, R.id.editText2, "pass99");
		fill(login, R.id.editText3, "小明");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("注册成功！");
		// After a registration the form is back in login mode with the fields kept, so the next
		// submit logs in with the new account.
		assertEquals(" 登 录", title(login));
		JSONObject user = server.first("users", "email", "xiaoming@example.com");
		assertEquals("小明", user.getString("truename"));

		login.findViewById(R.id.btn_login).performClick();
		nextStarted(login);
		assertEquals(user.getString("uid"), Global.bwUserID);
	}

	@Test
	public void loginAndRegisterRefuseABadNameAWrongPasswordAndATakenName() throws Exception {
		Login login = start(Login.class, new Intent());
		fill(login, R.id.editText1, "12345");
		login.findViewById(R.id.btn_login).performClick();
		// A name that is neither a phone number nor an email is refused with no server call, so
		// the toast is there at once, without waiting.
		assertEquals("请输入合法的手机号或邮箱！", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.editText1, "lihua@example.com");
		fill(login, R.id.editText2, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("密码错误");

		login.findViewById(R.id.btn_register).performClick();
		// The form still holds the existing user's email, so this registration must be refused,
		// and the users table keeps one row for it.
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("该账号已被注册");
		assertEquals(" 注 册", title(login));
		assertEquals(1, server.find("users", "email", "lihua@example.com").size());

		// A reply that is no JSON object fails the login too.
		server.route("i.tvportal.example/pass/login_act.php", req -> "[]");
		login = start(Login.class, new Intent());
		fill(login, R.id.editText1, "lihua@example.com");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("与服务器连接失败，请检查网络连接");
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the most recent toast is compared, so the wait ends once the newest toast
				// has this text.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void helloBubblesShowsTheWelcomeAndEachTypedLineAndTheFacesPopup() throws Exception {
		HelloBubblesActivity chat = start(HelloBubblesActivity.class, new Intent());
		ListView bubbles = (ListView) chat.findViewById(R.id.listView1);
		EditText line = (EditText) chat.findViewById(R.id.editText1);
		line.setText("大家好");
		line.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		line.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Enter sends the line, and idling runs the list update that the send posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("欢迎来到聊天室!", "大家好"), texts(bubbles));
		assertEquals("", line.getText().toString());
		// The bubble's side is told by the resource id its background came from: left for the
		// welcome line, right for the user's own line.
		assertEquals(R.drawable.bubble_left, shadowOf(bubbles.getChildAt(0).findViewById(R.id.comment).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bubble_right, shadowOf(bubbles.getChildAt(1).findViewById(R.id.comment).getBackground()).getCreatedFromResId());

		chat.findViewById(R.id.facebtn).performClick();
		assertEquals("face", ShadowToast.getTextOfLatestToast());
		assertTrue(HelloBubblesActivity.popwin.isShowing());
		assertTrue(texts(HelloBubblesActivity.popview).contains("表情"));
	}

	@Test
	public void interactiveOpensPublishWhichOpensPublishItemWithItsPageFromTheServer() throws Exception {
		// One function is open and carries an address; the other is marked "0" and has none.
		JSONArray functions = new JSONArray()
				.put(new JSONObject().put("available", "1").put("url", "http://i.portal.example/ucenter/mobile/ds_signup.php?did=83"))
				.put(new JSONObject().put("available", "0").put("url", ""));
		Interactive menu = start(Interactive.class, new Intent().putExtra("data", functions.toString()));
		menu.findViewById(R.id.baoliao).performClick();
		assertEquals("暂未开放该功能", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.baoming).performClick();
		Publish publish = (Publish) open(nextStarted(menu));
		WebView page = (WebView) publish.findViewById(R.id.webView1);
		assertEquals("http://i.portal.example/ucenter/mobile/ds_signup.php?did=83", shadowOf(page).getLastLoadedUrl());
		// Another address loads with a progress dialog, which closes when the page is in.
		publish.loadUrl("http://i.portal.example/ucenter/mobile/ds_list.php?did=83");
		assertEquals("http://i.portal.example/ucenter/mobile/ds_list.php?did=83", shadowOf(page).getLastLoadedUrl());
		// The new address must come through loadUrl, not a reload of the old page.
		assertEquals(0, shadowOf(page).getReloadInvocations());
		Dialog publishing = ShadowDialog.getLatestDialog();
		assertTrue(publishing.isShowing());
		// Progress of 100 is what closes the dialog, since the shadow WebView never loads
		// anything.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertTrue(!publishing.isShowing());

		publish.findViewById(R.id.editbtn).performClick();
		PublishItem item = (PublishItem) open(nextStarted(publish));
		page = (WebView) item.findViewById(R.id.webView1);
		String url = shadowOf(page).getLastLoadedUrl();
		// The page is fetched from the fake server by the same URL, and it must list the server's
		// question with its author.
		assertTrue(JSONProvider.getJSONData(url).contains("<li>本周最佳嘉宾是谁？ - 李华</li>"));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		assertTrue(!loading.isShowing());
	}

	private static View row(PullToRefreshListView list, int position) {
		return list.getRefreshableView().getChildAt(position);
	}

	private static int button(PullToRefreshListView list, int position) {
		// The follow button's state is read as the drawable resource id of its background, such as
		// qxgz or gz.
		return shadowOf(row(list, position).findViewById(R.id.button1).getBackground()).getCreatedFromResId();
	}

	/** Waits for the rows, taps a row's follow button, and waits until it shows the other state. */
	private static void tapFollow(final PullToRefreshListView list, final int rows, final int position) throws Exception {
		// Rows arrive after a server reply, so the tap waits until exactly this many are laid out.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getRefreshableView().getChildCount() == rows;
			}
		});
		// The background is recorded before the tap so the wait ends on any change, in either
		// direction.
		final int before = button(list, position);
		row(list, position).findViewById(R.id.button1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button(list, position) != before;
			}
		});
	}

	/** The list shows so many rows. */
	private static void rows(final PullToRefreshListView list, final int count) throws Exception {
		// Both conditions are needed, because the adapter can hold its rows before the list has
		// laid any of them out.
		waitFor(() -> list.getRefreshableView().getAdapter().getCount() == count && list.getRefreshableView().getChildCount() > 0);
	}

	/**
	 * With the follows of users 701–711 added, user 21 on the given side, so that the list has total rows: a pull
	 * down shows page 1, a pull up adds page 2, a pull down then shows page 1 alone.
	 */
	private void pagesAndBackToTheFirst(PullToRefreshListView list, String side, int total) throws Exception {
		// Adds 11 follows, for users 701 to 711; the given side is then set to "21", so with "fid"
		// each row reads {mid: "701", fid: "21"}, one of those users following 21.
		for (int uid = 701; uid <= 711; uid++) {
			JSONObject follow = new JSONObject().put("mid", String.valueOf(uid)).put("fid", String.valueOf(uid));
			server.table("follows").put(follow.put(side, "21"));
		}
		// Positive distance pulls down to reload page 1, negative pulls up for the next page;
		// pages hold 10 rows.
		pull(list, 400);
		rows(list, 10);
		// The list is scrolled to its last row and given 100 ms, so the pull up below starts from
		// the end of the list.
		list.getRefreshableView().setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(list, -400);
		rows(list, total);
		// Back at the top first, so the pull down is taken as a refresh.
		list.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(list, 400);
		rows(list, 10);
	}

	@Test
	public void personalFansListsTheFansAndFollowsOneBack() throws Exception {
		logIn("21");
		personal_fans fans = start(personal_fans.class, new Intent().putExtra("currentId", "21"));
		PullToRefreshListView list = (PullToRefreshListView) fans.findViewById(R.id.pull_refresh_list);
		// The second of the two fans is followed back, after which both rows show the unfollow
		// drawable and the server holds one follow of user 23.
		tapFollow(list, 2, 1);
		assertEquals(Arrays.asList("王芳", "area", "电视剧迷"), texts(row(list, 1)));
		assertEquals(R.drawable.qxgz, button(list, 1));
		assertEquals(R.drawable.qxgz, button(list, 0));
		assertEquals(1, server.find("follows", "fid", "23").size());
		// 2 fans plus the 11 added give 13 rows: 10 on page 1 and 3 on page 2.
		pagesAndBackToTheFirst(list, "fid", 13);
		withNoConnectionAPullDownKeepsTheRows(fans, list, "23");
	}

	@Test
	public void personalAttentionListsTheFollowedAndUnfollowsOne() throws Exception {
		logIn("21");
		personal_attention following = start(personal_attention.class, new Intent().putExtra("currentId", "21"));
		PullToRefreshListView list = (PullToRefreshListView) following.findViewById(R.id.pull_refresh_list);
		// Tapping the second followed user unfollows them, so the server keeps no follow of user
		// 24.
		tapFollow(list, 2, 1);
		assertEquals(Arrays.asList("赵强", "area", "球迷"), texts(row(list, 1)));
		assertEquals(R.drawable.gz, button(list, 1));
		assertEquals(0, server.find("follows", "fid", "24").size());
		// 2 followed users, less the one just dropped, plus 11 added, give 12 rows: pages of 10
		// and 2.
		pagesAndBackToTheFirst(list, "mid", 12);
		withNoConnectionAPullDownKeepsTheRows(following, list, "701");
	}

	/**
	 * With the server gone, a pull down fails and says so; the rows stay, a tap on the second opens its user
	 * (of the given id), and its follow button, tapped, stays as it was.
	 */
	private void withNoConnectionAPullDownKeepsTheRows(Activity screen, PullToRefreshListView list, String uid)
			throws Exception {
		// With the server stopped, the pull down fails, yet the rows already shown stay and still
		// work.
		server.stop();
		pull(list, 400);
		waitForToast("错误类型:返回数据");
		row(list, 1).performClick();
		assertEquals(uid, nextStarted(screen).getStringExtra("currentId"));
		row(list, 1).findViewById(R.id.button1).performClick();
		CentreTest.idleFor(1000);
		// The failed follow request leaves the second row's button as it was before the tap.
		assertEquals(R.drawable.qxgz, button(list, 1));
	}

	@Test
	public void videoPlayerBakPlaysTheGivenStreamInItsTranscodedForm() throws Exception {
		VideoPlayerBak player = start(VideoPlayerBak.class, new Intent().putExtra("videourl",
				"http://streamabr.media.example/live/jsws.m3u8?fmt=x264_0k_mpegts&sora=7"));
		// The player rewrites the address it is given: ".m3u8" is dropped from the path and sora
		// changes from 7 to 3.
		assertEquals("http://streamabr.media.example/live/jsws?fmt=x264_0k_mpegts&sora=3",
				shadowOf((android.widget.VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());
	}

	@Test
	public void screensOfFixedContentOpenAndShowWhatTheyAreGiven() throws Exception {
		// These screens are checked only to start with the extra without throwing.
		for (Class<? extends Activity> screen : Arrays.asList(ArrowsActivity.class, OptionsActivity.class,
				UserInfoActivity.class, LivePlay.class)) {
			start(screen, new Intent().putExtra("channelname", "江苏卫视"));
		}
		Community community = start(Community.class, new Intent().putExtra("channelname", "江苏卫视"));
		assertEquals("江苏卫视", ((TextView) community.findViewById(R.id.channelnametv)).getText().toString());
		test flow = start(test.class, new Intent());
		// The test screen fills its FlowLayout with 10 child views.
		assertEquals(10, ((FlowLayout) flow.findViewById(R.id.testid)).getChildCount());
		final Settings_RecommendApp answers = start(Settings_RecommendApp.class,
				new Intent().putExtra("hd_title", "本周话题").putExtra("hd_id", "5"));
		assertEquals("本周话题", ((TextView) answers.findViewById(R.id.hd_topic_title)).getText().toString());
		// The answer list gets its adapter only once the server has replied, so its row count is
		// read after that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) answers.findViewById(R.id.listView1)).getAdapter() != null;
			}
		});
		assertEquals(0, ((ListView) answers.findViewById(R.id.listView1)).getCount());
	}
}
