/*
 * Stand-in for YfRecyclerView's com.freedom.yefeng.yfrecyclerview.YfListRecyclerView, which no
 * registry serves: a RecyclerView that, once enableAutoLoadMore is called, calls loadMore() when the
 * user scrolls down to its last row while its YfListAdapter shows data.
 */
package com.freedom.yefeng.yfrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class YfListRecyclerView extends RecyclerView {

	public YfListRecyclerView(Context context) {
		super(context);
	}

	public YfListRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YfListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void enableAutoLoadMore(final YfLoadMoreListener listener) {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				Adapter adapter = getAdapter();
				if (dy <= 0 || adapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
					return;
				}
				if (adapter instanceof YfListAdapter && ((YfListAdapter<?>) adapter).getMode() != YfListAdapter.MODE_DATA) {
					return;
				}
				int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
				if (last >= adapter.getItemCount() - 1) {
					listener.loadMore();
				}
			}
		});
	}
}
