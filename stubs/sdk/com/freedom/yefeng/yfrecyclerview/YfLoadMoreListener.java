/*
 * Stand-in for YfRecyclerView's com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener, which no
 * registry serves: what a YfListRecyclerView calls when the user scrolls to its last row.
 */
package com.freedom.yefeng.yfrecyclerview;

public interface YfLoadMoreListener {

	void loadMore();
}
