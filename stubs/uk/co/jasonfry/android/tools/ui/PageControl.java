/*
 * Stand-in for the jasonfry PageControl: a row of dots, one per page of a SwipeView, with the
 * current page's dot drawn brighter. Written for this project from its callers.
 */
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PageControl extends LinearLayout {

	private static final int MARKED = Color.WHITE;
	private static final int UNMARKED = Color.GRAY;

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** Makes one dot per page, none marked yet. */
	void setPageCount(int count) {
		removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(dot, lp);
		}
	}

	/** Marks the dot of the given page and unmarks the others. */
	void setCurrentPage(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == page ? MARKED : UNMARKED);
			getChildAt(i).setBackground(circle);
		}
	}
}
