/*
 * Stand-in for the PullToRefresh library's base view: a vertical container holding one
 * scrollable view that calls its OnRefreshListener when the user drags past the start or the
 * end of the content. Written for this project from its callers.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh; getCurrentMode tells which one did. */
	public enum Mode {
		/**
		 * Unlike the library's Mode, this one has no DISABLED or MANUAL_REFRESH_ONLY value, so
		 * setMode cannot switch pulling off.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView headerLabel;
	private final TextView footerLabel;
	private final int touchSlop;
	/** Drag distance, in pixels of finger travel, that starts a refresh on release. */
	private final int threshold;

	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private float downY;
	/** The pull under way, or null while no pull is being dragged. */
	private Mode dragMode;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is a fixed 96 dp. The library instead starts a refresh once the pull passes the
		// height of its header or footer layout.
		threshold = (int) (96 * context.getResources().getDisplayMetrics().density);

		headerLabel = newLabel(context);
		addView(headerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		footerLabel = newLabel(context);
		addView(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Makes the wrapped view. Called once, from the constructor. */
	protected abstract T createRefreshableView(Context context);

	/** True when the wrapped view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** Ends the refresh under way: hides the status line and accepts pulls again. */
	public final void onRefreshComplete() {
		refreshing = false;
		headerLabel.setVisibility(GONE);
		footerLabel.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragMode = null;
			break;
		case MotionEvent.ACTION_MOVE:
			dragMode = pullFor(ev.getY() - downY);
			break;
		default:
			break;
		}
		return dragMode != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Taken so that a touch on an empty list can still be pulled.
			downY = ev.getY();
			dragMode = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == null) {
				dragMode = pullFor(dy);
			}
			if (dragMode != null) {
				// The content follows the finger at half speed.
				scrollTo(0, (int) (-dy / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			Mode pulled = dragMode;
			dragMode = null;
			if (pulled != null && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(dy) >= threshold) {
				startRefresh(pulled);
			}
			return true;
		default:
			return false;
		}
	}

	/** The pull a drag of dy pixels makes, or null if it makes none. */
	private Mode pullFor(float dy) {
		if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
			return Mode.PULL_FROM_START;
		}
		if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}

	private void startRefresh(Mode pulled) {
		refreshing = true;
		currentMode = pulled;
		if (pulled == Mode.PULL_FROM_START) {
			headerLabel.setVisibility(VISIBLE);
		} else {
			footerLabel.setVisibility(VISIBLE);
		}
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	private static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		// This fixed text shows only while a refresh runs. The library's header and footer instead
		// follow the pull and change their label as it moves from pulling to release to
		// refreshing.
		label.setText("正在加载...");
		label.setVisibility(GONE);
		return label;
	}
}
