package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Config(shadows = WheelMainTest.DrawnSurface.class)
public class WheelMainTest extends ParkTestCase {

	/** A surface that can be drawn on, as a phone's is once the window shows it. */
	@Implements(SurfaceView.class)
	public static class DrawnSurface extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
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
	public void wheelGetsNoPrizesAndItsDrawingStopsAtTheFirstSegment() throws Exception {
		login("10501", "13800000001");
		WheelMain wheel = wheel();
		WheelView view = (WheelView) wheel.findViewById(R.id.myView);
		assertEquals(0, view.titleString.size());
		try {
			SurfaceHolder holder = view.getHolder();
			for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, 480, 480);
			}
			waitFor(() -> !crashes.isEmpty());
		} finally {
			WheelView.done = true;
		}
		// The first segment's title: the wheel has none, and the drawing thread ends the app.
		assertTrue(crashes.get(0) instanceof IndexOutOfBoundsException);
		assertEquals("drawItem", Arrays.stream(crashes.get(0).getStackTrace())
				.filter(at -> at.getClassName().startsWith("com.soltedor")).findFirst().get().getMethodName());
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
		assertEquals("100", ((TextView) wheel.findViewById(R.id.moneyleft)).getText().toString());
		assertEquals(false, WheelMain.beginbtn.isEnabled());
		assertEquals(100f, ((WheelView) wheel.findViewById(R.id.myView)).speed, 0);
	}
}
