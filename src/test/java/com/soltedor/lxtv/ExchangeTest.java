/*
 * Covers the prize store tab and a prize's detail screen. The list loads from the goods table of
 * the test server, and a row opens the detail with its stock and price. Redeeming asks for
 * confirmation, then reports a network failure. store() waits for the list to fill before any test
 * touches rows, and follow opens the screen the last click started.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The prize store: the list comes from the stand-in server; redeeming fails at the hidden digest. */
public class ExchangeTest extends ParkTestCase {

	/** The store as the tab opens it, with its prizes shown. */
	private Exchange store() throws Exception {
		// entry opens the store from its tab icon. The list fills asynchronously, so rows can be
		// clicked only after the count rises above zero.
		final Exchange store = entry(R.id.iv_store);
		waitFor(() -> ((ListView) store.findViewById(R.id.lv_goods)).getCount() > 0);
		return store;
	}

	@Test
	public void storeShowsThePrizesAndOpensOneWhoseRedeemFailsAtTheHiddenDigest() throws Exception {
		login("10501", "13800000001");
		// Gives the first prize a stock of 11, so both the list and the detail can be checked for
		// that number.
		server.first("goods", "id", "1000").put("amount_left", "11");
		Exchange store = store();
		final ListView goods = (ListView) store.findViewById(R.id.lv_goods);
		// Each row gives three texts in order (name, price, stock left), and the prizes are listed
		// in table order.
		assertEquals("[乐享保温杯, 800乐豆, 剩余:11, 节目组签名照, 300乐豆, 剩余:0]", texts(goods).toString());
		waitFor(() -> ((ImageView) goods.getChildAt(0).findViewById(R.id.iv_goodsPho)).getDrawable() instanceof BitmapDrawable);

		// Clicking position 0 starts the detail screen, which follow then opens as an activity.
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		final ExchangeRewards prize = follow(store);
		waitFor(() -> ((ImageView) prize.findViewById(R.id.iv_exchangePho)).getDrawable() instanceof BitmapDrawable);
		String detail = shown(prize);
		for (String part : new String[] { "乐享保温杯", "11", "89元", "不锈钢保温杯，容量500毫升。", "兑换标准：800乐豆" }) {
			assertTrue(detail, detail.contains(part));
		}

		// The redeem request stops at Global.urlChange on its thread: the user is told, and can try again.
		for (int i = 0; i < 2; i++) {
			// Two rounds show that a failure leaves the button usable. Each round confirms, waits
			// for the failure dialog, and closes it with its positive button.
			click(prize, R.id.btn_exchange);
			assertEquals("确实要兑换该物品吗", dialog());
			press(DialogInterface.BUTTON_POSITIVE);
			waitFor(() -> "网络异常，请稍后再试".equals(dialog()));
			press(DialogInterface.BUTTON_POSITIVE);
		}
		// The failed redeems leave the shown stock at 11.
		assertTrue(shown(prize).contains("11"));

		// Left while the request is under way, the screen shows nothing more.
		click(prize, R.id.btn_exchange);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		prize.finish();
		// The sleep gives the request's thread time to end. waitFor(() -> true) then runs the main
		// looper, so any dialog the thread posted would show.
		Thread.sleep(500);
		waitFor(() -> true);
		assertNull(dialog());
	}

	@Test
	public void aPrizeOutOfStockCannotBeRedeemed() throws Exception {
		login("10501", "13800000001");
		ListView goods = (ListView) store().findViewById(R.id.lv_goods);
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		ExchangeRewards prize = follow((Exchange) goods.getContext());
		assertTrue(shown(prize).contains("节目组签名照"));
		// A prize with zero left opens with its redeem button disabled.
		assertFalse(prize.findViewById(R.id.btn_exchange).isEnabled());
	}
}
