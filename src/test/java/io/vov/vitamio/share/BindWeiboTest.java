/*
 * Checks the weibo binding screen, whose first row binds both Sina and Tencent Weibo with one tap
 * and unbinds both with the next. The Sina token is polled through BindWeibo.readAccessToken. The
 * Tencent token is read from the preferences where the app stores it, after its authorization
 * page, which sits in a dialog of MyTencentWebViewActivity, has been led to the callback address.
 */
package io.vov.vitamio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.soltedor.lxtv.AppTestCase;
import com.yixia.vitamio.library.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BindWeiboTest extends AppTestCase {

	/**
	 * A depth-first search for the first WebView in the view tree; it gives null when there is
	 * none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// The loop's condition skips views that are not groups, so they end the search at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String qqToken(Context context) {
		// The app keeps the Tencent token in preferences named by the empty string; "" is returned
		// when none is stored.
		return context.getSharedPreferences("", Context.MODE_PRIVATE).getString("qqtoken", "");
	}

	@Test
	public void aTapBindsSinaAndTencentWeiboThroughTheirSdksAndTheNextUnbindsThem() throws Exception {
		final BindWeibo bind = Robolectric.buildActivity(BindWeibo.class).setup().get();
		ListView rows = (ListView) bind.findViewById(R.id.setting_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BindWeibo.readAccessToken(bind).isSessionValid();
			}
		});
		// Once Sina is bound, the screen goes on to Tencent by starting its authorization
		// activity.
		Intent qq = nextStarted(bind);
		assertEquals(MyTencentWebViewActivity.class.getName(), qq.getComponent().getClassName());

		final Activity authorize = open(qq);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://open.t.qq.com/cgi-bin/authorize?oauth_token="));
		// Loading the callback address with a verifier stands in for the user's approval and lets
		// the activity finish with a result.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://open.t.qq.com/callback?oauth_verifier=1234");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return authorize.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(authorize).getResultCode());
		assertTrue(qqToken(bind).length() > 0);

		// A second tap on the same row unbinds both accounts and clears both tokens.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("", BindWeibo.readAccessToken(bind).getToken());
		assertEquals("", qqToken(bind));
	}
}
