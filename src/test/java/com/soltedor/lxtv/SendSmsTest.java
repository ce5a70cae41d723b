/*
 * Tests the greeting SMS feature: the home tab's notice and the personal centre's entry on and off
 * the campaign days, and the contact list of SendSmsActivity with its picking and sending.
 * Contacts is registered as the contacts provider so the screen reads fixed rows. The contacts
 * query gives the people, and a phone query per contact gives that contact's numbers. Tests set
 * the server date with MySubscribeTest.serverDate before the app starts, since the date decides
 * which dialog appears.
 */
package com.soltedor.lxtv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SendSmsTest extends AppTestCase {

	/** The phone's contacts: 张三's only number is too short to take a greeting. */
	public static class Contacts extends ContentProvider {
		/**
		 * Rows are contact id, name and number; a contact can have several rows, and contact 4's
		 * row is read only when a provider lists contact 4 among its people.
		 */
		private static final String[][] PHONES = { { "1", "王伟", "13912345678" }, { "2", "李娜", "025-8888" },
				{ "2", "李娜", "13687654321" }, { "3", "张三", "10086" }, { "4", "王伟", "13912345678" } };
		/**
		 * Not final and set per instance, so a subclass can replace the people in an initializer.
		 */
		String[][] people = { { "1", "王伟" }, { "2", "李娜" }, { "3", "张三" } };

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The contacts URI gives the people; any other URI is answered as the phone query.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				for (String[] row : people) {
					contacts.addRow(row);
				}
				return contacts;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.NUMBER });
			for (String[] phone : PHONES) {
				// The selection is compared as text with exactly "contact_id = N", built from
				// Phone.CONTACT_ID; any other form, or an id passed in args, gives an empty
				// cursor. For contact 2 two rows come back, the short number first.
				if (selection.equals(Phone.CONTACT_ID + " = " + phone[0])) {
					phones.addRow(new String[] { phone[0], phone[2] });
				}
			}
			return phones;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 王伟 saved twice, the second time after 李娜. */
	public static class TwinContacts extends Contacts {
		{
			// The initializer runs after Contacts' field initializer, so this replaces people;
			// contact 4 then finds the same number as contact 1.
			people = new String[][] { { "1", "王伟" }, { "2", "李娜" }, { "4", "王伟" } };
		}
	}

	/** User 9500 as the app's login leaves it (the "config" and "statistics" preferences that SplashScreen restores). */
	private static void loggedIn() {
		Context app = RuntimeEnvironment.getApplication();
		// Mode 0 is Context.MODE_PRIVATE.
		app.getSharedPreferences("config", 0).edit().putString("BasicUserInfo.u_id", "9500").putString("BasicUserInfo.is_you", "1")
				.putString("BasicUserInfo.u_name", "陈静").putString("BasicUserInfo.u_username", "chenjing").commit();
		app.getSharedPreferences("statistics", 0).edit().putString("userid", "9500").commit();
	}

	private static AlertDialog dialog() throws Exception {
		// The dialog may appear after a server answer, so the latest one is awaited until it is
		// showing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The personal centre's 短信祝福. */
	private static PersonalDetails pressSms(MySubscribe home) {
		TabSample tabs = (TabSample) home.getParent();
		// Tab 3 of the host is the personal centre.
		tabs.getTabHost().setCurrentTab(3);
		PersonalDetails centre = (PersonalDetails) tabs.getCurrentActivity();
		centre.findViewById(R.id.lLayout_mySms).performClick();
		return centre;
	}

	private static String selected(SendSmsActivity sms) {
		return ((TextView) sms.findViewById(R.id.textView2)).getText().toString();
	}

	@Test
	public void onTheCampaignDaysTheHomeTabTellsOfTheGreetingAndThePersonalCentreOpensIt() throws Exception {
		// Registered under the contacts authority before any screen queries it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		MySubscribeTest.serverDate(server, Calendar.FEBRUARY, 9);
		loggedIn();
		MySubscribe home = MySubscribeTest.home();
		// On a campaign day the home tab shows its notice when it starts.
		AlertDialog news = dialog();
		assertEquals("短信祝福", shadowOf(news).getTitle().toString());
		assertTrue(shadowOf(news).getMessage().toString().contains("1、登录个人中心，点击“短信祝福”"));
		news.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent intent = nextStarted(pressSms(home));
		assertEquals("jstv.lexiang.SendSms", intent.getAction());
		// The intent names an action; the package manager resolves it to the screen class so that
		// open can build it.
		intent.setComponent(home.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
		final SendSmsActivity sms = open(intent);
		// The greeting from the server; contacts with a number that takes it, all picked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) sms.findViewById(R.id.content)).getText().toString().startsWith("金蛇献瑞");
			}
		});
		ListView list = (ListView) sms.findViewById(R.id.listView1);
		// Each row reads name then number; the second contact's other number is not listed and the
		// third contact is absent.
		assertEquals(asList("王伟", "13912345678", "李娜", "13687654321"), texts(list));
		assertEquals("已选中2个号码", selected(sms));
		((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox1)).setChecked(false);
		assertEquals("已选中1个号码", selected(sms));
	}

	@Test
	public void beforeAndAfterTheCampaignThePersonalCentreSaysSoAndOpensNothing() throws Exception {
		MySubscribeTest.serverDate(server, Calendar.FEBRUARY, 8);
		loggedIn();
		MySubscribe home = MySubscribeTest.home();
		PersonalDetails centre = pressSms(home);
		AlertDialog notYet = dialog();
		assertEquals("活动还没开始哦，耐心等待下吧", shadowOf(notYet).getMessage().toString());
		// The home tab tells of the greeting on the campaign days alone; its check ran before the centre's.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertTrue(shown == notYet || !"短信祝福".equals(String.valueOf(shadowOf(shown).getTitle())));
		}
		notYet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Only the server clock moves; the centre checks the date again on the next tap.
		MySubscribeTest.serverDate(server, Calendar.FEBRUARY, 11);
		centre.findViewById(R.id.lLayout_mySms).performClick();
		assertEquals("活动已经结束啦，下次再参与吧", shadowOf(dialog()).getMessage().toString());
		// Neither tap started a screen.
		assertEquals(null, shadowOf(centre).getNextStartedActivity());
	}

	@Test
	public void selectAllPicksEachContactOnceAndClearsThemAll() throws Exception {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		SendSmsActivity sms = open(new Intent("jstv.lexiang.SendSms").setClass(RuntimeEnvironment.getApplication(), SendSmsActivity.class));
		CheckBox all = (CheckBox) sms.findViewById(R.id.btnfullselect);
		all.setChecked(true);
		// Two, one per listed contact, so select all counts each contact once.
		assertEquals("已选中2个号码", selected(sms));
		all.setChecked(false);
		assertEquals("已选中0个号码", selected(sms));
		ListView list = (ListView) sms.findViewById(R.id.listView1);
		// Idling lets the list lay out its rows before a row's box is reached.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
		all.setChecked(true);
		// Still two after one manual pick, so the row picked by hand is not counted twice.
		assertEquals("已选中2个号码", selected(sms));
	}

	@Test
	public void sendGoesToEachPickedNumberOnceAndNeedsOne() throws Exception {
		Robolectric.buildContentProvider(TwinContacts.class).create(ContactsContract.AUTHORITY);
		SendSmsActivity sms = open(new Intent("jstv.lexiang.SendSms").setClass(RuntimeEnvironment.getApplication(), SendSmsActivity.class));
		ListView list = (ListView) sms.findViewById(R.id.listView1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Unpicking the first 王伟 leaves the second one picked.
		((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(false);
		// Two remain: the second contact and the later entry with the first contact's number.
		assertEquals("已选中2个号码", selected(sms));
		sms.findViewById(R.id.btnsend).performClick();
		// Pressed twice, send still yields the same recipients, not a doubled list.
		sms.findViewById(R.id.btnsend).performClick();
		// The numbers are joined by commas without spaces, in the order the list shows them, and
		// the shared number appears once.
		assertEquals("13687654321,13912345678", sms.recvString);
		CheckBox all = (CheckBox) sms.findViewById(R.id.btnfullselect);
		all.setChecked(true);
		all.setChecked(false);
		// Ticking then clearing all leaves no number, so send answers with a toast instead.
		sms.findViewById(R.id.btnsend).performClick();
		assertEquals("请至少选择一个号码发送", ShadowToast.getTextOfLatestToast());
	}
}
