/*
 * Stand-in for the XListView library: a ListView whose header grows as the user pulls down at
 * the top (onRefresh on release) and whose footer loads more when pulled up at the bottom or
 * tapped (onLoadMore). Written for this project from its callers.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * A single TextView stands in for each of the header and the footer, whereas the XListView
	 * library inflates its own header and footer layouts with a progress bar, a hint text and, in
	 * the header, an arrow and a separate time label.
	 */
	private final TextView header;
	private final TextView footer;
	/** Header height, and footer pull distance, that start a refresh or a load on release. */
	private final int threshold;

	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	private float lastY = -1;
	private float footerPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, threshold));
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		showFooterText();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
		footer.getLayoutParams().height = enable ? threshold : 0;
		footer.requestLayout();
	}

	/** Ends the refresh under way and folds the header away. */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/** Ends the load under way; the footer offers loading more again. */
	public void stopLoadMore() {
		loading = false;
		showFooterText();
	}

	/** Text shown in the header as the time of the last refresh. */
	public void setRefreshTime(String time) {
		refreshTime = time;
		showHeaderText();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			footerPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int headerHeight = header.getLayoutParams().height;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || dy > 0)) {
				// The header follows the finger at half speed; the list itself stays still.
				setHeaderHeight(Math.max(0, headerHeight + (int) (dy / 2)));
				return true;
			}
			if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				footerPull -= dy;
				footer.setText(footerPull >= threshold ? "松开载入更多" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pullRefreshEnable && !refreshing && header.getLayoutParams().height > 0) {
				if (header.getLayoutParams().height >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (pullLoadEnable && !loading && footerPull >= threshold) {
				startLoadMore();
			}
			footerPull = 0;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(threshold);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * The header takes its new height at once, with no animation, whereas the XListView library
	 * eases the header back with a Scroller when it is released or reset.
	 */
	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		showHeaderText();
		header.requestLayout();
	}

	private void showHeaderText() {
		String state;
		if (refreshing) {
			state = "正在刷新...";
		} else if (header.getLayoutParams().height >= threshold) {
			state = "松开刷新数据";
		} else {
			state = "下拉刷新";
		}
		header.setText(refreshTime == null ? state : state + "\n最后更新: " + refreshTime);
	}

	private void showFooterText() {
		footer.setText("上拉加载更多");
	}
}
