/*
 * Drives the personal tab and the login, registration and profile-edit screens with Robolectric
 * against the StubServer. It checks what each screen shows, what the server's tables hold
 * afterwards, and which values a login leaves in the static BasicUserInfo fields and in the
 * "statistics" and "config" preferences. Every test starts as a guest, because the @Before method
 * clears those fields and the stored userid. The static helpers here are shared, and CentreTest
 * calls profileShown. Most steps click a view and then poll with waitFor, because the screens
 * fetch on background threads and update only when the main looper runs.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tab 个人中心: log in, register, the own profile and its edit, log out. */
public class AccountTest extends AppTestCase {

	@Before
	public void guest() {
		// Resets the static login state to a guest before each test. Tests that need a user call
		// logIn with a uid themselves.
		logIn(null);
	}

	static SharedPreferences prefs(String name) {
		// Reads the app's own preference file of that name, the same file the screens write to, so
		// a test can check what a login stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String text(Activity screen, int id) {
		// The cast is unchecked, so the id must name a TextView or a subclass such as EditText;
		// anything else fails the test with a ClassCastException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Fills the two login fields of any screen that uses this login layout (the tab and
	 * PersonalLogin both do) and taps the button. The request runs in the background, so callers
	 * wait for its effect afterwards.
	 */
	static void logIn(Activity screen, String name, String password) {
		((EditText) screen.findViewById(R.id.editText1)).setText(name);
		((EditText) screen.findViewById(R.id.editText2)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
	}

	/** The own profile, once shown. */
	static void profileShown(final Activity screen, final String name) throws Exception {
		// The name check makes sure the profile of that user has arrived, not merely that the
		// layout became visible.
		waitFor(() -> screen.findViewById(R.id.RL_personal).getVisibility() == View.VISIBLE
				&& name.equals(text(screen, R.id.tv_selfname)));
	}

	/** The screen that the manifest names for an intent's action. */
	static Intent resolved(Intent intent) {
		// Copies the intent and adds the class that the package manager resolves for it, because
		// some screens are started by action only and open needs a component. A null
		// resolveActivity result would end in a NullPointerException.
		return new Intent(intent).setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
	}

	/**
	 * Builds the tab host with all its tabs and switches to index 3, the fourth tab, which the
	 * test below expects to host PersonalDetails.
	 */
	private static TabSample personalTab() {
		TabSample tabs = Robolectric.buildActivity(TabSample.class).setup().get();
		tabs.getTabHost().setCurrentTab(3);
		return tabs;
	}

	@Test
	public void logInOnTheTabShowsTheOwnProfileAndKeepsTheLogin() throws Exception {
		TabSample tabs = personalTab();
		// The tab's content is a child activity of the TabActivity, so views are looked up on that
		// child and not on tabs.
		final PersonalDetails tab = (PersonalDetails) tabs.getCurrentActivity();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.RL_Login).getVisibility());
		logIn(tab, "13800000001", "123456");
		profileShown(tab, "张明");
		assertEquals(View.GONE, tab.findViewById(R.id.RL_Login).getVisibility());
		// The test expects the StubServer data for user 21 to give two fans, two followed users
		// and two gallery items. The gallery and the new-mail icon load later, which is why they
		// get separate waits.
		assertEquals("2", text(tab, R.id.tv_fansNumber));
		assertEquals("2", text(tab, R.id.tv_attentionNumber));
		waitFor(() -> ((GridView) tab.findViewById(R.id.gridGallery)).getCount() == 2);
		waitFor(() -> tab.findViewById(R.id.iv_isNewInBox).getVisibility() == View.VISIBLE);
		// A login fills the static fields that the rest of the app reads. is_you becomes "1", the
		// same value AppTestCase.logIn sets for a logged-in user.
		assertEquals("21", BasicUserInfo.u_id);
		assertEquals("1", BasicUserInfo.is_you);
		// The userid is written to "statistics", and the user fields are copied to "config" under
		// keys of the form BasicUserInfo.u_*.
		assertEquals("21", prefs("statistics").getString("userid", ""));
		assertEquals("21", prefs("config").getString("BasicUserInfo.u_id", ""));
		assertEquals("zhangming@example.com", prefs("config").getString("BasicUserInfo.u_email", ""));
		noPasswordKept();
	}

	/** The password is not kept on the phone. */
	private static void noPasswordKept() {
		// Checks both the plain key and the key in the BasicUserInfo.* pattern used for the other
		// stored fields.
		assertFalse(prefs("config").contains("password") || prefs("config").contains("BasicUserInfo.u_password"));
	}

	@Test
	public void logInOnTheLoginScreenClosesIt() throws Exception {
		// PersonalLogin is a separate login screen, and on success it finishes itself instead of
		// switching to a profile view.
		final PersonalLogin login = Robolectric.buildActivity(PersonalLogin.class).setup().get();
		// Logging in with the e-mail address instead of the phone number reaches the same user 21.
		logIn(login, "zhangming@example.com", "123456");
		waitFor(() -> login.isFinishing());
		assertEquals("21", BasicUserInfo.u_id);
		assertEquals("张明", BasicUserInfo.u_name);
		assertEquals("21", prefs("statistics").getString("userid", ""));
	}

	@Test
	public void aWrongPasswordAnUnknownUserOrAnEmptyNameAreTold() throws Exception {
		// A tab built on its own, without the tab host, is enough here.
		PersonalDetails tab = Robolectric.buildActivity(PersonalDetails.class).setup().get();
		// A known phone with a wrong password gets one toast text. The answer comes from a
		// background call, so the test waits for it.
		logIn(tab, "13800000001", "000000");
		waitFor(() -> "密码错误,请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown phone gets a different, more general text.
		logIn(tab, "13899999999", "123456");
		waitFor(() -> "用户名或密码错误，登录失败".equals(ShadowToast.getTextOfLatestToast()));
		// An empty name is rejected before any request is sent, so the toast is checked at once
		// without waiting.
		logIn(tab, "", "123456");
		assertEquals("请输入合法的邮箱或者手机号！", ShadowToast.getTextOfLatestToast());
		// None of the three attempts stored a userid, and the login form stays visible.
		assertEquals("", prefs("statistics").getString("userid", ""));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.RL_Login).getVisibility());
	}

	/**
	 * Runs the first registration step. The register button starts SmsReg, its fields are filled,
	 * and next starts SmsNext, which is returned already set up. The password 888888 is the one
	 * the later re-login uses. The caller taps regbtn itself.
	 */
	private SmsNext registerStepOne(Activity from, String phone, String nickname) throws Exception {
		from.findViewById(R.id.btn_register).performClick();
		SmsReg reg = open(nextStarted(from));
		((EditText) reg.findViewById(R.id.phonenumber)).setText(phone);
		((EditText) reg.findViewById(R.id.validatecode)).setText("1234");
		((EditText) reg.findViewById(R.id.password)).setText("888888");
		((EditText) reg.findViewById(R.id.nickname)).setText(nickname);
		// The man radio button is expected to become gender "1" in the stored user, as the test
		// below asserts.
		reg.findViewById(R.id.radioMan).performClick();
		reg.findViewById(R.id.nextbtn).performClick();
		return open(nextStarted(reg));
	}

	@Test
	public void registerMakesAnAccountThatCanLogIn() throws Exception {
		final PersonalDetails tab = Robolectric.buildActivity(PersonalDetails.class).setup().get();
		final SmsNext next = registerStepOne(tab, "13900000009", "新朋友");
		((EditText) next.findViewById(R.id.summarytext)).setText("喜欢看球");
		// The register request runs in the background, and SmsNext finishes itself when it
		// succeeds.
		next.findViewById(R.id.regbtn).performClick();
		waitFor(() -> next.isFinishing());
		// The new row is found in the server table by its phone. The uid the server assigned must
		// also be the app's logged-in id and the stored userid.
		JSONObject user = server.first("users", "phone", "13900000009");
		assertEquals("新朋友", user.getString("truename"));
		assertEquals("1", user.getString("gender"));
		assertEquals(user.getString("uid"), BasicUserInfo.u_id);
		assertEquals(user.getString("uid"), prefs("statistics").getString("userid", ""));
		noPasswordKept();

		// Returns to a guest so that the following login is a real one and not state left over
		// from the registration.
		logIn(null);
		final PersonalLogin login = Robolectric.buildActivity(PersonalLogin.class).setup().get();
		logIn(login, "13900000009", "888888");
		waitFor(() -> login.isFinishing());
		assertEquals("新朋友", BasicUserInfo.u_name);
	}

	@Test
	public void registerChecksTheFieldsAndTheServerRefusesATakenPhoneOrName() throws Exception {
		PersonalDetails tab = Robolectric.buildActivity(PersonalDetails.class).setup().get();
		tab.findViewById(R.id.btn_register).performClick();
		SmsReg reg = open(nextStarted(tab));
		// Tapping next with every field empty is refused with a dialog, not a toast.
		reg.findViewById(R.id.nextbtn).performClick();
		assertEquals("必填项不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) reg.findViewById(R.id.phonenumber)).setText("12345");
		((EditText) reg.findViewById(R.id.validatecode)).setText("1234");
		((EditText) reg.findViewById(R.id.password)).setText("888888");
		((EditText) reg.findViewById(R.id.nickname)).setText("某人");
		// With all fields filled, the five-digit phone fails the phone check and is reported by a
		// toast instead.
		reg.findViewById(R.id.nextbtn).performClick();
		assertEquals("手机号码填写有误", ShadowToast.getTextOfLatestToast());

		// A phone the server already has passes the client checks, but the server refuses it and
		// its message appears in a dialog.
		SmsNext next = registerStepOne(tab, "13800000002", "另一个人");
		next.findViewById(R.id.regbtn).performClick();
		waitFor(() -> "手机已存在,注册失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// A fresh phone with a nickname already taken is refused as well, and no row is created
		// for that phone.
		next = registerStepOne(tab, "13900000010", "李华");
		next.findViewById(R.id.regbtn).performClick();
		waitFor(() -> "用户名称已经存在".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(null, server.first("users", "phone", "13900000010"));
	}

	@Test
	public void editingTheProfileSavesItAndTheProfileShowsIt() throws Exception {
		// Logs in through the static fields rather than the form, which is enough for the profile
		// of user 21 to load.
		logIn("21");
		final PersonalDetails tab = Robolectric.buildActivity(PersonalDetails.class).setup().get();
		profileShown(tab, "张明");
		// The info tile starts its screen by the action jstv.lexiang.InfoPage. The intent
		// therefore has no component and is resolved through the manifest before it is opened.
		tab.findViewById(R.id.lLayoutInfoPage).performClick();
		Intent info = nextStarted(tab);
		assertEquals("jstv.lexiang.InfoPage", info.getAction());
		final SelfInfoPage page = open(resolved(info));
		assertEquals("爱看综艺", text(page, R.id.tv_selfExplain));
		// ib_edit toggles: the first tap opens the fields for editing, and the second tap sends
		// the changes.
		page.findViewById(R.id.ib_edit).performClick();
		((EditText) page.findViewById(R.id.et_nickName)).setText("明明");
		((EditText) page.findViewById(R.id.et_selfExplain)).setText("更爱看电影");
		page.findViewById(R.id.ib_edit).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful save the page updates its own signature text.
		assertEquals("更爱看电影", text(page, R.id.tv_selfExplain));
		JSONObject user = server.first("users", "uid", "21");
		assertEquals("明明", user.getString("truename"));
		assertEquals("更爱看电影", user.getString("signature"));
		// The address was not edited, yet the server row keeps it, so the page sent its region
		// along with the changed fields.
		assertEquals("江苏省-南京市", user.getString("address"));

		// A new profile screen fetches again, so it shows the saved name, and its info tile passes
		// the new signature as the u_signature extra.
		PersonalDetails again = Robolectric.buildActivity(PersonalDetails.class).setup().get();
		profileShown(again, "明明");
		again.findViewById(R.id.lLayoutInfoPage).performClick();
		assertEquals("更爱看电影", nextStarted(again).getStringExtra("u_signature"));
	}

	@Test
	public void aRefusedEditIsToldAndAnEditWithoutARegionSendsNone() throws Exception {
		logIn("21");
		// Blanks the address in the server row before the profile loads, so the page has no region
		// to send.
		server.first("users", "uid", "21").put("address", "");
		final PersonalDetails tab = Robolectric.buildActivity(PersonalDetails.class).setup().get();
		profileShown(tab, "张明");
		tab.findViewById(R.id.lLayoutInfoPage).performClick();
		final SelfInfoPage page = open(resolved(nextStarted(tab)));
		page.findViewById(R.id.ib_edit).performClick();
		((EditText) page.findViewById(R.id.et_eMail)).setText("lihua@example.com");
		page.findViewById(R.id.ib_edit).performClick();
		waitFor(() -> "与服务器连接失败，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		// A third tap opens the fields again, and the fourth sends the original e-mail, which
		// succeeds.
		page.findViewById(R.id.ib_edit).performClick();
		((EditText) page.findViewById(R.id.et_eMail)).setText("zhangming@example.com");
		page.findViewById(R.id.ib_edit).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// With no region on the page the save sent none, so the address stays empty on the server
		// and on the page.
		assertEquals("", server.first("users", "uid", "21").getString("address"));
		assertEquals("", text(page, R.id.tv_live));
	}
}
