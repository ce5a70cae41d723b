/*
 * Drives the park tab and its games through real screens: each test first sets up a guest or a
 * user with guest or login from ParkTestCase, then opens a game through entry, clicks a control
 * with click and reads the dialog or toast that answers. Order matters inside a test, because
 * dialog and nextStarted read only the latest dialog and the next started intent. Each check
 * therefore follows straight after the click that causes it.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.soltedor.exam.ExamMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The tab 乐园: its entries, its help pages, and what each game asks of the user first. */
public class LexiangMallTest extends ParkTestCase {

	@Test
	public void eachEntryOfTheTabOpensItsScreen() throws Exception {
		guest();
		// The tab host is built through its whole setup so that its embedded screens exist; index
		// 4 of its tab widget is the park tab, whose screen getCurrentActivity then returns.
		TabSample tabs = Robolectric.buildActivity(TabSample.class).setup().get();
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		Activity mall = tabs.getCurrentActivity();
		// entries and screens are parallel arrays of equal length: the view at index i must start
		// the class at index i. So the icon, the word and the arrow of one game all open the same
		// screen, and ib_help opens the explanation.
		int[] entries = { R.id.iv_qmkk, R.id.tv_qmkkWord, R.id.iv_store, R.id.tv_storeWord, R.id.store_arrow,
				R.id.iv_luckTable, R.id.tv_luckWord, R.id.luck_arrow, R.id.iv_egg, R.id.tv_eggWord, R.id.egg_arrow,
				R.id.ib_help };
		Class<?>[] screens = { ExamMain.class, ExamMain.class, Exchange.class, Exchange.class, Exchange.class,
				WheelMain.class, WheelMain.class, WheelMain.class, BreakEgg.class, BreakEgg.class, BreakEgg.class,
				LexiangMallExplain.class };
		for (int i = 0; i < entries.length; i++) {
			mall.findViewById(entries[i]).performClick();
			// Each click is checked at once, so the next started intent is the one this click
			// produced; checked later, an intent would be matched against the wrong entry.
			assertEquals(screens[i].getName(), nextStarted(mall).getComponent().getClassName());
		}
	}

	@Test
	public void helpAndAboutPagesShowTheirText() throws Exception {
		guest();
		assertTrue(shown(entry(R.id.ib_help)).contains("乐园是用乐豆参与活动的地方"));
		// games and rules are parallel: the help button of the game at index i must open a page
		// whose text holds the rule title at index i.
		int[] games = { R.id.iv_qmkk, R.id.iv_luckTable, R.id.iv_egg };
		String[] rules = { "全民开考规则", "幸运轮盘规则", "砸金蛋规则" };
		for (int i = 0; i < games.length; i++) {
			Activity game = entry(games[i]);
			click(game, R.id.ib_help);
			assertTrue(shown(follow(game)).contains(rules[i]));
		}
		// 关于, from the settings of the personal centre
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		((ListView) settings.findViewById(R.id.lv_setting)).performItemClick(null, 4, 4);
		assertTrue(shown(follow(settings)).contains("乐享电视"));
	}

	@Test
	public void aGuestIsAskedToLogInFirst() throws Exception {
		guest();
		ExamMain quiz = entry(R.id.iv_qmkk);
		click(quiz, R.id.nextbtn3);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		final WheelMain wheel = entry(R.id.iv_luckTable);
		// The start button is pressed only once mshHandler is non-null; the same wait comes before
		// every press of begin in these tests.
		waitFor(() -> wheel.mshHandler != null);
		click(wheel, R.id.begin);
		assertEquals("请先登录才能进行抽奖", dialog());
		// The negative button is the one that leads on to the login screen, as the next assertion
		// checks.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(PersonalLogin.class.getName(), nextStarted(wheel).getComponent().getClassName());

		// The egg and the store each answer a guest with a dialog of their own; only the message
		// is read and the dialog is left open.
		click(entry(R.id.iv_egg), R.id.iv_smashEgg);
		assertEquals("请先登录才能进行砸蛋", dialog());

		click(prize(), R.id.btn_exchange);
		assertEquals("请先登录才能进行兑换", dialog());
	}

	/** The first prize of the store. */
	private static ExchangeRewards prize() throws Exception {
		Exchange store = entry(R.id.iv_store);
		final ListView goods = (ListView) store.findViewById(R.id.lv_goods);
		waitFor(() -> goods.getCount() > 0);
		goods.performItemClick(null, 0, 0);
		return follow(store);
	}

	@Test
	public void aUserNeedsABoundPhoneAndBeansToPlay() throws Exception {
		login("10502", "");
		ExamMain quiz = entry(R.id.iv_qmkk);
		click(quiz, R.id.nextbtn3);
		// The toast comes after the app's check returns, so it is awaited rather than read at
		// once; the expected text must match exactly, including its trailing space.
		waitFor(() -> "您的手机还没有绑定,请到个人中心绑定手机 ".equals(ShadowToast.getTextOfLatestToast()));

		final WheelMain wheel = entry(R.id.iv_luckTable);
		waitFor(() -> wheel.mshHandler != null);
		click(wheel, R.id.begin);
		assertEquals("需要绑定手机号才能进行抽奖，是否进行手机绑定", dialog());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(BindTelePhone.class.getName(), nextStarted(wheel).getComponent().getClassName());

		click(entry(R.id.iv_egg), R.id.iv_smashEgg);
		assertEquals("需要绑定手机号才能进行砸蛋，是否进行手机绑定", dialog());

		click(prize(), R.id.btn_exchange);
		assertEquals("需要绑定手机号才能进行兑换，是否进行手机绑定", dialog());

		// A bound phone, and the balance that the app keeps: 0, since every score request of the
		// app stops at Global.urlChange.
		login("10501", "13800000001");
		final WheelMain wheel2 = entry(R.id.iv_luckTable);
		waitFor(() -> wheel2.mshHandler != null);
		click(wheel2, R.id.begin);
		assertEquals("小金库不够用啦~快去赚乐豆吧！", dialog());
		click(entry(R.id.iv_egg), R.id.iv_smashEgg);
		assertEquals("小金库不够用啦~快去赚乐豆吧！", dialog());
	}
}
