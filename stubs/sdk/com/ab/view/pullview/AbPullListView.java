/*
 * Stand-in for AndBase's com.ab.view.pullview.AbPullListView, which no registry serves: a ListView
 * with a pull-down header and a load-more footer of its own. Pulling the list down from its top past
 * a threshold and letting go calls AbOnListViewListener.onRefresh(); scrolling to its end, or a tap
 * on the footer, calls onLoadMore(). The app ends each with stopRefresh() / stopLoadMore(boolean).
 * The header is the list's first header row, so the app's positions count it.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView implements AbsListView.OnScrollListener {

	private static final String PULL = "下拉刷新";
	private static final String RELEASE = "松开刷新";
	private static final String REFRESHING = "正在刷新...";
	private static final String MORE = "加载更多";
	private static final String LOADING = "正在加载...";
	private static final String NO_MORE = "没有更多了";

	private final TextView headerText;
	private final LinearLayout footer;
	private final TextView footerText;
	private final int threshold;
	private final int pad;

	private AbOnListViewListener listener;
	private OnScrollListener appScrollListener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private boolean noMore;
	private float downY = -1;
	private boolean readyToRefresh;

	public AbPullListView(Context context) {
		this(context, null);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pad = dp(12);
		threshold = dp(60);

		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(pad, pad, pad, pad);
		headerText.setVisibility(View.GONE);
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);

		footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setText(MORE);
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		super.setOnScrollListener(this);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			hideHeader();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Ends a refresh: the header folds away and load-more is possible again. */
	public void stopRefresh() {
		refreshing = false;
		hideHeader();
	}

	/** Ends a load-more; false means the last page came empty, so the end stops loading by itself. */
	public void stopLoadMore(boolean more) {
		loading = false;
		noMore = !more;
		footerText.setText(more ? MORE : NO_MORE);
	}

	private void hideHeader() {
		readyToRefresh = false;
		headerText.setVisibility(View.GONE);
		headerText.setPadding(pad, pad, pad, pad);
	}

	private void startRefresh() {
		refreshing = true;
		noMore = false;
		headerText.setText(REFRESHING);
		footerText.setText(MORE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing || listener == null) {
			return;
		}
		loading = true;
		footerText.setText(LOADING);
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullRefreshEnable && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0) {
					downY = ev.getY();
				}
				float pulled = ev.getY() - downY;
				if (pulled > 0 && getFirstVisiblePosition() == 0) {
					readyToRefresh = pulled > threshold;
					headerText.setText(readyToRefresh ? RELEASE : PULL);
					headerText.setVisibility(View.VISIBLE);
					headerText.setPadding(pad, pad + (int) (pulled / 3), pad, pad);
				} else if (headerText.getVisibility() == View.VISIBLE) {
					hideHeader();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (readyToRefresh) {
					readyToRefresh = false;
					headerText.setPadding(pad, pad, pad, pad);
					startRefresh();
				} else if (headerText.getVisibility() == View.VISIBLE) {
					hideHeader();
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		appScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the end by scrolling loads more, unless the last page came empty.
		if (scrollState == SCROLL_STATE_IDLE && !noMore && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
		if (appScrollListener != null) {
			appScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (appScrollListener != null) {
			appScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
