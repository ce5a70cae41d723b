/*
 * Exercises the profile screens against the stub server's tables, with user 21 logged in before
 * each test. Each test builds a screen and waits with waitFor for the data that arrives from
 * worker threads. It then compares the views with rows found by server.find and server.first. icon
 * reads which drawable resource an ImageView shows, which is how the follow button's states and
 * the poster's photo are told apart. Intents that name an action are resolved before they are
 * opened.
 */
package com.soltedor.lxtv;

import static com.soltedor.lxtv.AccountTest.prefs;
import static com.soltedor.lxtv.AccountTest.resolved;
import static com.soltedor.lxtv.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile, the album and its upload, log-out, and the jobs that stop at a signed URL. */
public class ProfileTest extends AppTestCase {

	@Before
	public void loggedIn() {
		// Every test starts as user 21, the id that the follow rows below are checked against.
		logIn("21");
	}

	private static int icon(Activity screen, int id) {
		return icon(screen.getWindow().getDecorView(), id);
	}

	private static int icon(View view, int id) {
		// getCreatedFromResId gives the resource a drawable was loaded from, so checks compare
		// resource ids rather than pictures.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void anotherUsersProfileShowsThemTheirPostsAndFollowsAndWrites() throws Exception {
		// An older post with no #topic#, below one with it.
		server.table("posts").put(new JSONObject().put("id", "7100").put("uid", "23").put("type", "1")
				.put("content", "好看").put("address", "").put("isopen", "1").put("ago", 90000));
		final PersonalDetails other = Robolectric.buildActivity(PersonalDetails.class,
				new Intent().putExtra("currentId", "23")).setup().get();
		// Both the name and the visible follow button are awaited, since the profile arrives from
		// the server after setup.
		waitFor(() -> "王芳".equals(text(other, R.id.tv_title)) && other.findViewById(R.id.iv_atten).getVisibility() == View.VISIBLE);
		assertEquals("0", text(other, R.id.tv_fansNumber));
		assertEquals("1", text(other, R.id.tv_attentionNumber));
		final ListView posts = (ListView) other.findViewById(R.id.lv_scanInfo);
		assertEquals(2, posts.getAdapter().getCount());
		List<String> post = texts(posts.getAdapter().getView(0, null, posts));
		// The whole row is the assertion's message, so a failure shows what the row held.
		assertTrue(post.toString(), post.contains("2小时前"));
		assertTrue(texts(posts.getAdapter().getView(1, null, posts)).contains("王芳  好看"));
		// The poster's photo replaces the placeholder once loaded.
		waitFor(() -> icon(posts.getChildAt(0), R.id.iv_dynFriendPho) != R.drawable.h_user);

		followThenUnfollow(other, "23");

		other.findViewById(R.id.iv_sendMail).performClick();
		Intent mail = nextStarted(other);
		assertEquals(SendMail.class.getName(), mail.getComponent().getClassName());
		assertEquals("23", mail.getStringExtra("m_f_u_id"));
		assertEquals("王芳", mail.getStringExtra("m_f_u_name"));

		other.findViewById(R.id.lLayoutInfoPage).performClick();
		Intent info = nextStarted(other);
		assertEquals("jstv.lexiang.OtherPage", info.getAction());
		// The intent names an action, not a class, so it is resolved to a screen before it is
		// opened.
		OtherInfoPage page = open(resolved(info));
		assertEquals("2012-12-01", text(page, R.id.tv_joined));
		assertEquals("电视剧迷", text(page, R.id.tv_selfExplain));
		assertEquals("上海市-浦东新区", text(page, R.id.tv_live));

		other.findViewById(R.id.ib_oneKeyReturn).performClick();
		// The one-key return finishes this profile screen.
		assertTrue(other.isFinishing());

		// The users of the feed, 乐友01 …, have whole profiles as well.
		final PersonalDetails feedUser = Robolectric.buildActivity(PersonalDetails.class,
				new Intent().putExtra("currentId", "701")).setup().get();
		waitFor(() -> "乐友01".equals(text(feedUser, R.id.tv_title)) && feedUser.findViewById(R.id.iv_atten).getVisibility() == View.VISIBLE);
		followThenUnfollow(feedUser, "701");
	}

	/** 关注 on another user's profile follows them on the server, and a second tap unfollows. */
	private void followThenUnfollow(final PersonalDetails other, String uid) throws Exception {
		// Starting from the gz icon makes sure the user is not yet followed, so the first tap is
		// the follow.
		assertEquals(R.drawable.gz, icon(other, R.id.iv_atten));
		other.findViewById(R.id.iv_atten).performClick();
		waitFor(() -> icon(other, R.id.iv_atten) == R.drawable.qxgz);
		// The follow row is keyed by the followed user in fid, and holds the follower, the
		// logged-in 21, in mid.
		assertEquals("21", server.find("follows", "fid", uid).get(0).getString("mid"));
		other.findViewById(R.id.iv_atten).performClick();
		waitFor(() -> icon(other, R.id.iv_atten) == R.drawable.gz);
		// An empty result means the unfollow removed every row for that user, not only one.
		assertEquals(0, server.find("follows", "fid", uid).size());
	}

	@Test
	public void theAlbumShowsThePhotosAndAnUploadedOneJoinsThem() throws Exception {
		ActivityController<AlbumPho> screen = Robolectric.buildActivity(AlbumPho.class,
				new Intent("jstv.lexiang.AlbumPho").putExtra("currentId", "21")).setup();
		final AlbumPho album = screen.get();
		final GridView grid = (GridView) album.findViewById(R.id.gv_albumPho);
		// The adapter is filled from the server later, so the count is awaited before any row is
		// read.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("[聚会.png]", texts(grid.getAdapter().getView(0, null, grid)).toString());

		album.findViewById(R.id.btn_upload).performClick();
		Intent pick = nextStarted(album);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = File.createTempFile("beach", ".png");
		// createTempFile has already made an empty file, so the copy needs REPLACE_EXISTING or it
		// would fail with FileAlreadyExistsException.
		Files.copy(new File("stubs/img/u22.png").toPath(), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Robolectric returns no result by itself; receiveResult delivers the picked file's Uri to
		// the album as the picker's answer.
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		final UpLoadPhoto upload = open(nextStarted(album));
		upload.findViewById(R.id.btn_upload).performClick();
		waitFor(() -> upload.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// After a pause and a resume the album lists three photos, the uploaded one first under
		// the temp file's name.
		screen.pause().resume();
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals("[" + picture.getName() + "]", texts(grid.getAdapter().getView(0, null, grid)).toString());
	}

	@Test
	public void logOutInTheSettingsShowsTheLoginFormAgain() throws Exception {
		logIn(null);
		TabSample tabs = Robolectric.buildActivity(TabSample.class).setup().get();
		// Tab 3 is the personal centre; the login that follows goes through its form fields.
		tabs.getTabHost().setCurrentTab(3);
		final PersonalDetails tab = (PersonalDetails) tabs.getCurrentActivity();
		AccountTest.logIn(tab, "13800000001", "123456");
		AccountTest.profileShown(tab, "张明");

		tab.findViewById(R.id.ib_setting).performClick();
		Intent settingsIntent = nextStarted(tab);
		// The settings intent carries where set to enter, and is kept to match the result handed
		// back below.
		assertEquals("enter", settingsIntent.getStringExtra("where"));
		Settings settings = open(settingsIntent);
		settings.findViewById(R.id.btn_canceled).performClick();
		assertTrue(settings.isFinishing());
		// The settings result is passed back to the tab by hand, with the code the settings screen
		// set when it finished, since Robolectric does not deliver it.
		shadowOf((Activity) tab).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.RL_Login).getVisibility());
		// After log-out the marker is an empty string rather than absent, and the config uid is
		// the string 0.
		assertEquals("", prefs("statistics").getString("userid", null));
		assertEquals("0", prefs("config").getString("uid", null));

		tabs.getTabHost().setCurrentTab(2);
		tabs.getTabHost().setCurrentTab(3);
		// Idle, wait, idle again, so that work the tab switch set going elsewhere and then posted
		// to the main looper has run before the views are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.RL_Login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.RL_personal).getVisibility());
	}

	@Test
	public void signInOfTheDayAndThePhoneCodeStopAtTheSignedUrlAndTheBindTakesOnlyTheSentCode() throws Exception {
		// An empty phone makes the user unbound, which the info page shows as its bind state.
		server.first("users", "uid", "21").put("phone", "");
		final PersonalDetails tab = Robolectric.buildActivity(PersonalDetails.class).setup().get();
		AccountTest.profileShown(tab, "张明");
		tab.findViewById(R.id.iv_sign).performClick();
		// The sign-in answer comes from a worker thread, so the dialog is awaited before its
		// message is read.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("你已经来过啦，明天记得再来哦~快去参加互动赚乐豆吧！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		tab.findViewById(R.id.lLayoutInfoPage).performClick();
		ActivityController<SelfInfoPage> info = Robolectric.buildActivity(SelfInfoPage.class, resolved(nextStarted(tab))).setup();
		assertEquals("未绑定", text(info.get(), R.id.tv_bindPho));
		info.get().findViewById(R.id.btn_bindPho).performClick();
		BindTelePhone bind = open(nextStarted(info.get()));
		((EditText) bind.findViewById(R.id.phonenumber)).setText("13900000011");
		bind.findViewById(R.id.getvalidatecode_btn).performClick();
		// Half a second gives the code request time to run; no toast follows because no answer
		// arrives.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// No code sent, or another one typed, binds nothing.
		bind.findViewById(R.id.btn_bind).performClick();
		assertEquals("验证码填写有误", ShadowToast.getTextOfLatestToast());
		// The SMS gateway's answer, which the signed request never fetches here, then the code it sent.
		BindTelePhone.AsyncGetValidateCode sent = bind.new AsyncGetValidateCode();
		sent.object = new JSONObject().put("success", 1).put("check_code", "5678");
		sent.onPostExecute(null);
		((EditText) bind.findViewById(R.id.validatecode)).setText("5678");
		bind.findViewById(R.id.btn_bind).performClick();
		// Success is shown in a dialog, awaited since the bind goes through the server.
		waitFor(() -> "绑定成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("13900000011", server.first("users", "uid", "21").getString("phone"));
		// The static user record takes the new number as well as the server row.
		assertEquals("13900000011", BasicUserInfo.u_tel);
		// Pause and resume show the new number on the info page, and the bind button is hidden
		// once a phone is bound.
		info.pause().resume();
		assertEquals("13900000011", text(info.get(), R.id.tv_bindPho));
		assertEquals(View.GONE, info.get().findViewById(R.id.btn_bindPho).getVisibility());
	}
}
