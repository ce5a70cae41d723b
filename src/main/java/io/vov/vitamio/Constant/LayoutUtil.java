/*
 * Static helper that resizes a view from code.
 */
package io.vov.vitamio.Constant;

import android.view.View;
import android.view.ViewGroup;

public class LayoutUtil {

	/**
	 * Gives the view the height and width in px (-1 fills the parent), keeping the kind of layout
	 * params its parent made for it.
	 */
	public static void setLayoutParams(View v, int height, int width) {
		// Height comes first in this method, but the LayoutParams constructor takes width first. A
		// view with no params yet gets a plain ViewGroup.LayoutParams rather than its parent's
		// kind.
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		v.setLayoutParams(params);
	}
}
