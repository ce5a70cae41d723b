/*
 * Checks the personal centre's secondary screens: the fans and following lists, the inbox and
 * sending mail, footsteps, settings, favourites, reservations, and the running-water and wealth
 * screens. Tests run as user 21 unless they log in otherwise. Each test opens PersonalDetails
 * through centre, taps a tile and opens the started intent with openNext, then waits for rows,
 * dialogs or toasts, because the screens fetch from the StubServer on background threads. Several
 * tests first add rows to the server's tables so a list needs a second page. The thread counters
 * check that workers named "nearby" end when their screens are destroyed.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre's lists, messages and settings, opened from the tiles of the own profile. */
public class CentreTest extends AppTestCase {

	@Before
	public void logIn() {
		// Runs after the base class has started the server. Tests that need another user call
		// logIn again.
		logIn("21");
	}

	/** Opens the screen that the activity starts, resolving an action as Android does. */
	static <T extends Activity> T openNext(Activity activity) throws Exception {
		// Some tiles start screens by action only. Those intents get the component the package
		// manager resolves, and the others are opened as they are.
		Intent intent = nextStarted(activity);
		if (intent.getComponent() == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		return open(intent);
	}

	static PersonalDetails centre(String currentId) {
		// A null currentId shows the logged-in user's own centre, and a uid shows that user's
		// profile, as the mail test does with 22.
		return Robolectric.buildActivity(PersonalDetails.class, new Intent().putExtra("currentId", currentId)).setup().get();
	}

	static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Also requires laid-out children, because later steps read rows with getChildAt.
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
			}
		});
	}

	static String message() {
		// String.valueOf turns a null message into "null", so the comparison in waitForMessage
		// never throws.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static void waitForMessage(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && text.equals(message());
			}
		});
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
		int count = list.getAdapter().getCount();
		// Calls the screen's own scroll callbacks as if the last row had come into view (first
		// visible count-1, one visible, count in total) and scrolling had stopped. This is what
		// makes the screen load its next page.
		screen.onScroll(list, count - 1, 1, count);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static int icon(ListView list, int position) {
		// Child views are indexed from the first visible row, so the position is shifted, and the
		// row must be on screen.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return shadowOf(((ImageView) row.findViewById(R.id.iv_isNotAttention)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the follow icon of a row and waits until the row shows the other icon. */
	static void tapFollow(final ListView list, final int position) throws Exception {
		// Reads the icon before the tap and waits for any change, because following and
		// unfollowing swap the two drawables after the server answers.
		final int before = icon(list, position);
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.iv_isNotAttention).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return icon(list, position) != before;
			}
		});
	}

	/** Waits until the row's picture is the 48-pixel one that the server sent, not a placeholder. */
	static void waitForPhoto(final ListView list, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable photo = ((ImageView) list.getChildAt(0).findViewById(id)).getDrawable();
				// Only row 0 is checked. A 48-pixel-wide BitmapDrawable marks the picture decoded
				// from the server's image, as opposed to a placeholder resource.
				return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getWidth() == 48;
			}
		});
	}

	/** Scrolls to the end and checks that the list keeps its rows until the main thread takes the next page. */
	static void scrollToEndWhileDrawn(ListView list, AbsListView.OnScrollListener screen) throws Exception {
		int count = list.getAdapter().getCount();
		scrollToEnd(list, screen);
		// During this second the next page is fetched in the background. The adapter must keep its
		// count until the main looper runs, because Android expects a list adapter's data to
		// change only on the main thread.
		Thread.sleep(1000);
		assertEquals(count, list.getAdapter().getCount());
	}

	/** The live threads of that name. */
	static int threads(String name) {
		int count = 0;
		// Counts every live thread in the JVM whose name matches exactly.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (name.equals(thread.getName())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void fansAndFollowingListTheServersUsersPageByPageAndFollowFromARow() throws Exception {
		// Adds ten users, 900 to 909, who each follow 21. Together with the server's two fans of
		// 21 this makes 12 rows: a page of 10, then a page of 2.
		for (int i = 900; i < 910; i++) {
			server.table("users").put(new JSONObject().put("uid", "" + i).put("truename", "观众" + i).put("signature", "")
					.put("head_pic", "").put("gender", "1"));
			server.table("follows").put(new JSONObject().put("mid", "" + i).put("fid", "21"));
		}
		PersonalDetails centre = centre(null);
		centre.findViewById(R.id.lLayout_fans).performClick();
		FansList fans = openNext(centre);
		ListView list = (ListView) fans.findViewById(R.id.lv_fans);
		waitForRows(list, 10);
		List<String> shown = texts(fans.getWindow().getDecorView());
		// Texts come in view order: the title first, then each row's name followed by its
		// signature line.
		assertEquals("粉丝", shown.get(0));
		assertEquals("李华", shown.get(1));
		assertEquals("这家伙很懒，没有签名...", shown.get(2));
		assertEquals("王芳", shown.get(3));
		// Row 0 is a user whom 21 already follows, so it shows qxgz. Row 1 shows gz, and tapping
		// gz follows, as the check below proves.
		assertEquals(R.drawable.qxgz, icon(list, 0));
		assertEquals(R.drawable.gz, icon(list, 1));
		final ImageView photo = (ImageView) list.getChildAt(0).findViewById(R.id.iv_list_photo);
		// Waits until a loaded picture has replaced the h_user drawable.
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.h_user);
		scrollToEnd(list, fans);
		waitForRows(list, 12);

		// Tapping row 1 (user 23) adds the row 21→23 to the follows table, and a second tap
		// removes it. Each tap first waits for the icon to swap.
		tapFollow(list, 1);
		assertEquals(R.drawable.qxgz, icon(list, 1));
		assertTrue(follows("21", "23"));
		tapFollow(list, 1);
		assertFalse(follows("21", "23"));

		// A row tap starts the profile by action, with that row's user as currentId; row 0 is user
		// 22.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent profile = nextStarted(fans);
		assertEquals("jstv.lexiang.PersonalDetails", profile.getAction());
		assertEquals("22", profile.getStringExtra("currentId"));

		centre.findViewById(R.id.lLayout_attention).performClick();
		// The controller is kept so the screen can be paused and resumed below.
		ActivityController<FansList> screen = Robolectric.buildActivity(FansList.class, nextStarted(centre)).setup();
		FansList following = screen.get();
		list = (ListView) following.findViewById(R.id.lv_fans);
		waitForRows(list, 2);
		assertEquals("关注", texts(following.getWindow().getDecorView()).get(0));
		// Row 1 of the following list is user 24, whom 21 follows, so the first tap unfollows and
		// the second follows again.
		assertEquals("赵强", texts(list.getChildAt(1)).get(0));
		tapFollow(list, 1);
		assertEquals(R.drawable.gz, icon(list, 1));
		assertFalse(follows("21", "24"));
		tapFollow(list, 1);
		assertTrue(follows("21", "24"));

		// Leaving the screen drops its rows, and the list knows it; coming back loads them again.
		screen.pause();
		assertEquals(0, list.getCount());
		screen.resume();
		waitForRows(list, 2);
	}

	private boolean follows(String mid, String fid) {
		// In a follows row, mid is the follower and fid the followed user, as the rows added above
		// show: each added user i follows 21.
		for (JSONObject row : server.find("follows", "mid", mid)) {
			if (row.optString("fid").equals(fid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void sendMailSendsTheTextToTheUserOfTheProfile() throws Exception {
		// Opens user 22's profile rather than the own centre, and waits for its name before using
		// the mail icon.
		final PersonalDetails profile = centre("22");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "李华".equals(((TextView) profile.findViewById(R.id.tv_selfname)).getText().toString());
			}
		});
		profile.findViewById(R.id.iv_sendMail).performClick();
		SendMail mail = openNext(profile);
		assertTrue(texts(mail.getWindow().getDecorView()).contains("收件人：李华"));
		// An empty content is refused with a dialog before any request is sent.
		mail.findViewById(R.id.btn_send).performClick();
		assertEquals("信件内容不能为空", message());

		((EditText) mail.findViewById(R.id.et_mailTitle)).setText("周末");
		((EditText) mail.findViewById(R.id.et_mailContent)).setText("一起看最强大脑？");
		mail.findViewById(R.id.btn_send).performClick();
		waitForToast("发送成功");
		assertTrue(mail.isFinishing());
		JSONObject sent = server.first("messages", "content", "一起看最强大脑？");
		// mid is the sender, the logged-in 21, and fid the recipient, the profile's user.
		assertEquals("21", sent.getString("mid"));
		assertEquals("22", sent.getString("fid"));
		assertEquals("周末", sent.getString("title"));
	}

	@Test
	public void inboxListsTheMessagesPageByPageOpensOneAndRepliesToItsSender() throws Exception {
		// Adds nine messages from user 24 to 21 with status 2. With the server's own messages the
		// inbox then holds 11: a page of 10, then one more.
		for (int i = 0; i < 9; i++) {
			server.table("messages").put(new JSONObject().put("mid", "24").put("fid", "21").put("title", "第" + i + "封")
					.put("content", "…").put("create_time", "1357300000").put("status", 2));
		}
		PersonalDetails centre = centre(null);
		AccountTest.profileShown(centre, "张明");
		assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_isNewInBox).getVisibility());
		centre.findViewById(R.id.lLayout_mailInbox).performClick();
		InBoxList inbox = openNext(centre);
		ListView list = inbox.getListView();
		waitForRows(list, 10);
		waitForPhoto(list, R.id.iv_mailphoto);
		// Loads the second page, first checking that the list keeps its ten rows until the main
		// looper runs.
		scrollToEndWhileDrawn(list, inbox);
		waitForRows(list, 11);
		// Scrolls row 9 into view so that getChildAt can reach it and row 10.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(9 - list.getFirstVisiblePosition());
		assertEquals(Arrays.asList("王芳", "你好"), texts(row).subList(0, 2));
		assertEquals("李华", texts(list.getChildAt(10 - list.getFirstVisiblePosition())).get(0));
		// The listing that first shows the new message shows it unread; after it, the mark is gone.
		assertEquals(Color.parseColor("#444444"), ((ColorDrawable) row.getBackground()).getColor());
		// A new centre asks the server again. The listing above has marked the message read, so
		// the new-mail icon is gone.
		PersonalDetails again = centre(null);
		AccountTest.profileShown(again, "张明");
		assertEquals(View.GONE, again.findViewById(R.id.iv_isNewInBox).getVisibility());

		// Row 9 is a message from user 23. Its content screen shows the title and the text, and
		// the reply form prefills a title built from the original one.
		list.performItemClick(row, 9, 9);
		WebViewInBoxContent content = openNext(inbox);
		assertEquals(Arrays.asList("你好", "谢谢关注！"), texts(content.getWindow().getDecorView()));
		content.findViewById(R.id.ib_mailTo).performClick();
		SendMail reply = openNext(content);
		assertEquals("回复：你好", ((EditText) reply.findViewById(R.id.et_mailTitle)).getText().toString());
		((EditText) reply.findViewById(R.id.et_mailContent)).setText("不客气");
		reply.findViewById(R.id.btn_send).performClick();
		waitForToast("发送成功");

		// As user 23, the single inbox row is the reply, showing the sender's name and the
		// prefixed title.
		logIn("23");
		inbox = Robolectric.buildActivity(InBoxList.class).setup().get();
		waitForRows(inbox.getListView(), 1);
		assertEquals(Arrays.asList("张明", "回复：你好"), texts(inbox.getListView().getChildAt(0)).subList(0, 2));
	}

	@Test
	public void footstepsShowTheUsersOwnPosts() throws Exception {
		// The Calendar uses the default time zone, so the seconds taken from it turn back into the
		// local time 2013-01-05 15:30:00 when the row displays them.
		Calendar time = Calendar.getInstance();
		time.set(2013, 0, 5, 15, 30, 0);
		// A type 3 post whose otherinfo carries an hd_id. Its row shows the text after the second
		// # as a separate first line.
		server.table("posts").put(new JSONObject().put("id", "9103").put("uid", "21").put("type", "3").put("isopen", "1")
				.put("content", "参与了#一站到底#谁是最强选手").put("otherinfo", "{\"hd_id\":\"9301\"}").put("create_time", "1357207200"));
		server.table("posts").put(new JSONObject().put("id", "9104").put("uid", "21").put("type", "1").put("isopen", "1")
				.put("content", "修改了#个人资料#").put("create_time", "" + time.getTimeInMillis() / 1000));
		// Nine plain posts with one older timestamp. With these two posts and the server's own
		// post of 21, the list holds 12: a page of 10, then 2.
		for (int i = 0; i < 9; i++) {
			server.table("posts").put(new JSONObject().put("id", "" + (9110 + i)).put("uid", "21").put("type", "1").put("isopen", "1")
					.put("content", "看了电视").put("create_time", "1357100000"));
		}
		PersonalDetails centre = centre(null);
		centre.findViewById(R.id.lLayout_myFootSteps).performClick();
		MyFootSteps steps = openNext(centre);
		ListView list = (ListView) steps.findViewById(R.id.lv_myFootSteps);
		waitForRows(list, 10);
		waitForPhoto(list, R.id.iv_dynFriendPho);
		// Newest first: a post of yesterday, this one, the topic post of 2013-01-03, then those of 2013-01-02.
		assertEquals(Arrays.asList("张明  修改了 个人资料 ", "2013-01-05 15:30:00"), texts(list.getAdapter().getView(1, null, list)));
		View topic = list.getAdapter().getView(2, null, list);
		assertEquals("谁是最强选手", texts(topic).get(0));
		assertEquals("张明  参与了 一站到底 的互动话题", texts(topic).get(1));
		assertEquals("张明  看了电视", texts(list.getAdapter().getView(3, null, list)).get(0));
		scrollToEndWhileDrawn(list, steps);
		waitForRows(list, 12);
	}

	static void idleFor(long millis) throws Exception {
		// Idles the main looper for the given real time by giving waitFor a deadline as its
		// condition. More than ten seconds would time out.
		final long end = System.currentTimeMillis() + millis;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	static void waitUntilGone(final Dialog dialog) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	static void tapRow(ListView list, int position) {
		// Unlike icon, this uses the position directly as a child index, so it only works while
		// the first row is visible.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void settingsClearTheImageCacheSendFeedbackAndOpenAbout() throws Exception {
		// As in a fresh process: each test has its own external storage.
		FileUtil.sdcardPath = Environment.getExternalStorageDirectory().getPath();
		// The avatar is fetched through AsyncImageLoader first, so a cached file named by
		// ImageUtil.formatImageURL exists for the settings screen to clear.
		String avatar = "http://service.example/img/u21.png";
		final File cache = new File(Environment.getExternalStorageDirectory(), ImageUtil.sdcardDir);
		final File saved = new File(cache, ImageUtil.formatImageURL(avatar));
		new AsyncImageLoader(RuntimeEnvironment.getApplication(), 1).loadDrawable(avatar,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap image, String url) {
					}
				});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.isFile();
			}
		});
		PersonalDetails centre = centre(null);
		centre.findViewById(R.id.ib_setting).performClick();
		Settings settings = openNext(centre);
		ListView list = (ListView) settings.findViewById(R.id.lv_setting);
		assertEquals(Arrays.asList("设置", "清除缓存", "应用推荐", "用户反馈", "版本检查", "关于", "注销登录"),
				texts(settings.getWindow().getDecorView()));
		tapRow(list, 0);
		assertEquals("是否清除缓存", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForMessage("清除完成");
		// Clearing removes the whole cache directory. A second tap finds nothing to clear and
		// shows a different message.
		assertFalse(cache.exists());
		tapRow(list, 0);
		assertEquals("已经清除过缓存了", message());

		// Row indices follow the list's own items, which do not include the title: 2 is feedback
		// and 4 is about.
		tapRow(list, 2);
		FeedBackActivity feedback = openNext(settings);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多些体育节目");
		feedback.findViewById(R.id.btn_submit).performClick();
		waitForToast("提交成功，谢谢您的反馈");
		// The feedback row records the logged-in uid.
		assertEquals("21", server.first("feedback", "content", "希望多些体育节目").getString("uid"));

		tapRow(list, 4);
		LexiangAbout about = openNext(settings);
		assertTrue(texts(about.getWindow().getDecorView()).contains("关于"));
	}

	/** These requests go through Global.urlChange, whose digest has a blank name: they stop there. */
	@Test
	public void signedRequestsStopBeforeTheServerAndEachScreenShowsWhatItHas() throws Exception {
		PersonalDetails centre = centre(null);
		int[][] tiles = { { R.id.lLayout_myFavorite, R.id.gv_myFavourite }, { R.id.lLayout_Reservation, R.id.lv_myReservation } };
		for (int[] tile : tiles) {
			// Reset so that a toast left by the previous tile cannot satisfy the check.
			ShadowToast.reset();
			centre.findViewById(tile[0]).performClick();
			Activity screen = openNext(centre);
			// There is no condition to wait for, so the test idles 1.5 s of real time, then a
			// further second of looper time for delayed posts. After that the progress dialog must
			// be closed and the toast shown.
			idleFor(1500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("获取数据中...", message());
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((GridView) screen.findViewById(tile[1])).getCount());
		}

		centre.findViewById(R.id.lLayout_myRunningWater).performClick();
		RunningWater water = openNext(centre);
		// The running-water screen finds no data for the month and reports it, showing a zero
		// balance.
		waitForMessage("当月没有数据");
		assertEquals("0", ((TextView) water.findViewById(R.id.tv_ledou)).getText().toString());
		water.findViewById(R.id.ib_edit).performClick();
		final MyWealth wealth = openNext(water);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return wealth.findViewById(R.id.tv_money).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, ((ListView) wealth.findViewById(R.id.lv_myRanking)).getCount());

		centre.findViewById(R.id.ib_setting).performClick();
		Settings settings = openNext(centre);
		// Row 3 is the version check. Its dialog closes, and no later dialog replaces it.
		tapRow((ListView) settings.findViewById(R.id.lv_setting), 3);
		AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检查最新版本...", message());
		waitUntilGone(check);
		assertEquals(check, ShadowAlertDialog.getLatestAlertDialog());

		// Row 1 opens the app recommendations, whose list is still empty once its dialog closes.
		tapRow((ListView) settings.findViewById(R.id.lv_setting), 1);
		AppRec apps = openNext(settings);
		waitUntilGone(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, ((ListView) apps.findViewById(R.id.lv_appRecMen)).getCount());
	}

	/** The threads that the favourites and the reservations fetch on. */
	static int workers() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("nearby")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void favouritesAndReservationsEndTheirThreadWhenClosed() throws Exception {
		for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(MyFavorite.class, MyReservation.class)) {
			final int before = workers();
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			// Setting up the screen starts exactly one "nearby" thread, and destroying the screen
			// must end that thread within waitFor's time.
			assertEquals(before + 1, workers());
			screen.pause().stop().destroy();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return workers() == before;
				}
			});
		}
	}

	@Test
	public void emptyListsAndEmptyTextsGetTheCodesMessages() throws Exception {
		// With uid 9500 every list comes back empty, and each screen shows its own message for
		// that.
		logIn("9500");
		Robolectric.buildActivity(FansList.class, new Intent("jstv.lexiang.attentionList").putExtra("currentId", "9500")).setup();
		waitForMessage("目前还没有关注任何人");
		// Counted after the following list has started, so only the threads of the two screens
		// below are measured.
		int workers = threads("nearby");
		ActivityController<InBoxList> inbox = Robolectric.buildActivity(InBoxList.class).setup();
		waitForMessage("您目前尚未收到任何信件");
		ActivityController<MyFootSteps> steps = Robolectric.buildActivity(MyFootSteps.class).setup();
		waitForMessage("您目前还没有任何足迹，快开始迈出第一步吧");
		// Closing the two screens ends their worker threads.
		inbox.pause().stop().destroy();
		steps.pause().stop().destroy();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return threads("nearby") == workers;
			}
		});

		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("反馈内容不能为空", message());
		// Sending to uid 999 fails. The messages table keeps only its two original rows, and the
		// empty feedback stored nothing.
		SendMail mail = Robolectric.buildActivity(SendMail.class, new Intent().putExtra("m_f_u_id", "999")).setup().get();
		((EditText) mail.findViewById(R.id.et_mailContent)).setText("在吗");
		mail.findViewById(R.id.btn_send).performClick();
		waitForToast("发送失败，请检查网络连接");
		assertEquals(2, server.table("messages").length());
		assertEquals(0, server.table("feedback").length());

		// With no connection, a list closes its progress dialog and says so.
		server.stop();
		Robolectric.buildActivity(FansList.class, new Intent("jstv.lexiang.fansList").putExtra("currentId", "9500")).setup();
		waitForToast("网络异常，请稍后再试");
		// The list's progress dialog is closed when the connection fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void inboxAndFootstepsSaySoWhenTheServerCannotBeReached() throws Exception {
		// With no server, both screens show the network toast and close their progress dialog. The
		// toast is reset between them, so the second screen must show its own.
		server.stop();
		Robolectric.buildActivity(InBoxList.class).setup();
		waitForToast("网络异常，请稍后再试");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowToast.reset();
		Robolectric.buildActivity(MyFootSteps.class).setup();
		waitForToast("网络异常，请稍后再试");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
