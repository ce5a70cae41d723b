/*
 * Makes TabHost-based screens run under Robolectric. The four empty shadows let the framework's
 * own code run for tabs and activity groups, and EmbeddedScreens takes over LocalActivityManager.
 * It keeps one controller per tab id, pauses the shown screen when another is asked for, and
 * builds or resumes the asked one. Embedded screens are moved only through startActivity, so the
 * group's own lifecycle does not reach them.
 */
package com.soltedor.lxtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of the tabs, for Robolectric: the framework's own TabHost, TabActivity and
 * ActivityGroup run in place of Robolectric's shadows of them, and the screens that a tab or an
 * activity group embeds are started as Robolectric starts any screen, with the group as their
 * parent.
 */
public class RealTabs {
	/**
	 * A shadow with no implementations makes Robolectric call the real TabHost methods in place of
	 * its stock shadow of the class.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class EmbeddedScreens {
		private Activity parent;
		/**
		 * Keyed by the id passed to startActivity; a screen stays here after being left, so a
		 * later request can resume it.
		 */
		private Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		/**
		 * The screen shown last; null before the first startActivity.
		 */
		private ActivityController<? extends Activity> current;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			// Kept to be set as the parent of every embedded screen, so getParent on them returns
			// the group.
			this.parent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> screen = started.get(id);
			// Leaving a screen pauses it; asking again for the shown one does not.
			if (current != null && current != screen) {
				current.pause();
			}
			// As the framework does: the same screen goes on unless its intent differs or asks to clear the top.
			if (screen != null && screen.get().getIntent().filterEquals(intent)
					&& (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
				// For example, with tab a, then tab b, then tab a with an equal intent, b is
				// paused and a is resumed with its state. With FLAG_ACTIVITY_CLEAR_TOP, a would be
				// destroyed and built anew.
				if (screen != current) {
					screen.resume();
				}
			} else {
				if (screen != null) {
					screen.pause().stop().destroy();
				}
				// The intent must name its component; the class is loaded by that name and must be
				// an Activity, otherwise this throws.
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				shadowOf(screen.get()).setParent(parent);
				// The parent is set before create, so it is in place during onCreate; the
				// lifecycle is then run by hand up to resume.
				screen.create().start().postCreate(null).resume();
				started.put(id, screen);
			}
			current = screen;
			// The caller takes this window as the content of the tab.
			return screen.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		/**
		 * Left empty: creating, pausing or destroying the group does not reach the embedded
		 * screens, which only startActivity moves.
		 */
		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected void dispatchResume() {
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
		}
	}
}
