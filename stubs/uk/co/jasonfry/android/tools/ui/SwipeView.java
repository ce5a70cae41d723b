/*
 * Stand-in for the jasonfry SwipeView: a horizontal scroller whose pages, each as wide as the
 * view, snap into place after a swipe, and which keeps an attached PageControl on the current
 * page. Written for this project from its callers.
 */
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SwipeView extends HorizontalScrollView {

	private final LinearLayout container;
	private PageControl pageControl;
	private int currentPage;
	private boolean flung;

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		super.addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** The row that holds the pages. */
	public LinearLayout getChildContainer() {
		return container;
	}

	/** Adds a page after the last one. */
	@Override
	public void addView(View page) {
		container.addView(page);
		if (pageControl != null) {
			pageControl.setPageCount(container.getChildCount());
			pageControl.setCurrentPage(currentPage);
		}
	}

	/** Shows one dot per page on pageControl, and moves its mark as the pages change. */
	public void setPageControl(PageControl pageControl) {
		this.pageControl = pageControl;
		pageControl.setPageCount(container.getChildCount());
		pageControl.setCurrentPage(currentPage);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every page is exactly as wide as this view.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width > 0) {
			for (int i = 0; i < container.getChildCount(); i++) {
				ViewGroup.LayoutParams lp = container.getChildAt(i).getLayoutParams();
				if (lp != null) {
					lp.width = width;
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(currentPage * getWidth(), 0);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		flung = false;
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung
				&& getWidth() > 0) {
			// A slow release settles on the nearest page.
			scrollToPage(Math.round(getScrollX() / (float) getWidth()));
		}
		return handled;
	}

	@Override
	public void fling(int velocityX) {
		// A fling turns one page in its direction instead of coasting.
		flung = true;
		if (getWidth() == 0) {
			return;
		}
		float position = getScrollX() / (float) getWidth();
		scrollToPage((int) (velocityX > 0 ? Math.ceil(position) : Math.floor(position)));
	}

	private void scrollToPage(int page) {
		int last = Math.max(0, container.getChildCount() - 1);
		page = Math.max(0, Math.min(page, last));
		smoothScrollTo(page * getWidth(), 0);
		if (page != currentPage) {
			currentPage = page;
			if (pageControl != null) {
				pageControl.setCurrentPage(page);
			}
		}
	}
}
