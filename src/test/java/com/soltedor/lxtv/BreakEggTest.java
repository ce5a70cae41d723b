/*
 * Checks the egg-smashing screen reached from LexiangMall, using the ParkTestCase helpers login,
 * click, follow, dialog and press. After the user pays 100 of the 200 set in Global.lexiangMoney,
 * the countdown digits run. Smashing an egg then shows the broken-egg drawable, one view in the
 * prize area and an error dialog, and the balance reads 200 again.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BreakEggTest extends ParkTestCase {

	private BreakEgg eggs() throws Exception {
		LexiangMall mall = Robolectric.buildActivity(LexiangMall.class).setup().get();
		click(mall, R.id.iv_egg);
		return follow(mall);
	}

	private static int shown(BreakEgg eggs, int id) {
		// Compares the resource id that Robolectric records for the shown drawable, instead of
		// comparing images.
		return shadowOf(((ImageView) eggs.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void countdownRunsAndTheSmashedEggEndsInASystemError() throws Exception {
		login("10501", "13800000001");
		Global.lexiangMoney = 200;
		final BreakEgg eggs = eggs();
		click(eggs, R.id.iv_smashEgg);
		assertEquals("是否花费100乐豆进行砸蛋", dialog());
		press(DialogInterface.BUTTON_POSITIVE);
		// The balance drops by the 100 named in the dialog, from 200 to 100.
		assertEquals("100", ((TextView) eggs.findViewById(R.id.tv_money)).getText().toString());
		assertTrue(eggs.findViewById(R.id.iv_egg2).isEnabled());
		// Waits until the two countdown digit images show the num2 and num9 drawables.
		waitFor(() -> shown(eggs, R.id.iv_digital1) == R.drawable.num2 && shown(eggs, R.id.iv_digital2) == R.drawable.num9);

		click(eggs, R.id.iv_egg2);
		// The smash ends in the error dialog, and afterwards the balance is back at 200 and the
		// smash button is visible again.
		waitFor(() -> "系统错误".equals(dialog()));
		LinearLayout won = (LinearLayout) eggs.findViewById(R.id.LL_getMoney2);
		assertEquals(View.VISIBLE, won.getVisibility());
		assertEquals(1, won.getChildCount());
		assertEquals(R.drawable.eggbroken29, shadowOf(eggs.findViewById(R.id.iv_egg2).getBackground()).getCreatedFromResId());
		assertEquals("200", ((TextView) eggs.findViewById(R.id.tv_money)).getText().toString());
		assertEquals(View.VISIBLE, eggs.findViewById(R.id.iv_smashEgg).getVisibility());
	}
}
