/*
 * Tests the lucky-wheel screen that ParkTestCase opens from its entry. The SurfaceView shadow is
 * replaced so the wheel's drawing thread can lock a real canvas. The first test hands the surface
 * callbacks their calls, spins while the prize request fails, and then ends the drawing thread
 * through the static WheelView.done flag, checking that the thread stops and that nothing crashed.
 * The second test checks what a spin costs and that it starts the wheel. The balance and the
 * earlier prize are set directly in static fields before the wheel opens.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Registers the shadow below for every SurfaceView in this class's tests.
 */
@Config(shadows = WheelMainTest.DrawnSurface.class)
public class WheelMainTest extends ParkTestCase {

	/** A surface that can be drawn on, as a phone's is once the window shows it. */
	@Implements(SurfaceView.class)
	public static class DrawnSurface extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Each lock gets a fresh 480x480 bitmap, so the drawing thread always has
				// somewhere to draw, though nothing is ever shown.
				return new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** The wheel as the tab opens it, once it has asked for its prizes. */
	private WheelMain wheel() throws Exception {
		final WheelMain wheel = entry(R.id.iv_luckTable);
		waitFor(() -> wheel.mshHandler != null);
		return wheel;
	}

	@Test
	public void wheelGetsNoPrizesAndASpinEndsInANetworkError() throws Exception {
		login("10501", "13800000001");
		// The balance a score reply would leave, and the prize an earlier spin won (the app's own
		// requests for them stop at urlChange).
		Global.lexiangMoney = 200;
		WheelView.prizeorder = 2;
		WheelMain wheel = wheel();
		WheelView view = (WheelView) wheel.findViewById(R.id.myView);
		assertEquals(0, view.titleString.size());
		Thread drawing;
		try {
			SurfaceHolder holder = view.getHolder();
			// These are the calls a window makes when it shows the surface; myThread is read only
			// after they have run, and it is the thread joined at the end.
			for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, 480, 480);
				callback.surfaceChanged(holder, 0, 480, 800);
			}
			drawing = view.myThread;
			click(wheel, R.id.begin);
			press(DialogInterface.BUTTON_POSITIVE);
			// The prize request fails: the wheel runs down without aiming and says so.
			waitFor(() -> "网络错误，请稍后再试".equals(dialog()));
			assertTrue(WheelMain.beginbtn.isEnabled());
			// stopRotate() is called before the finally block sets done.
			view.stopRotate();
		} finally {
			// This is set in finally so that the drawing thread is told to stop even when a check
			// fails, and does not outlive the test.
			WheelView.done = true;
		}
		// The thread gets up to two seconds to see the flag and end.
		drawing.join(2000);
		assertFalse(drawing.isAlive());
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	@Test
	public void spinTakesTheBeansAndStartsTheWheel() throws Exception {
		login("10501", "13800000001");
		// The balance a score reply would leave (the app's own requests for it stop at urlChange).
		Global.lexiangMoney = 200;
		WheelMain wheel = wheel();
		click(wheel, R.id.begin);
		assertEquals("确定花费100乐豆吗?", dialog());
		press(DialogInterface.BUTTON_POSITIVE);
		// The spin takes 100 beans from the balance of 200 set above, leaving 100.
		assertEquals("100", ((TextView) wheel.findViewById(R.id.moneyleft)).getText().toString());
		assertEquals(false, WheelMain.beginbtn.isEnabled());
		// While the spin runs, the start button is off and the wheel turns at speed 100.
		assertEquals(100f, ((WheelView) wheel.findViewById(R.id.myView)).speed, 0);
	}
}
