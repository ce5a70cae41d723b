/*
 * A ViewPager whose touch interception can be switched off for the rest of one gesture. A child
 * calls setTouchIntercept(false), and the pager then passes the moves down until the next
 * ACTION_DOWN turns interception back on.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that leaves a swipe to the touched child when told so: the banner of a channel page
 * swipes its own slides.
 */
public class MyViewPager extends ViewPager {
	/**
	 * True lets the pager take a swipe; it is reset to true at each new touch.
	 */
	private boolean touchIntercept = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchIntercept(boolean touchIntercept) {
		this.touchIntercept = touchIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Each new touch starts with the pager free to take the swipe; the banner's own
			// listener leaves the swipe to the banner again.
			touchIntercept = true;
		}
		// When interception is off, false is returned without asking ViewPager, so the child keeps
		// the events.
		return touchIntercept && super.onInterceptTouchEvent(ev);
	}
}
