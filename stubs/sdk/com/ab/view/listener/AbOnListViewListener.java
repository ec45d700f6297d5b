/*
 * Stand-in for AndBase's com.ab.view.listener.AbOnListViewListener, which no registry serves: what
 * an AbPullListView calls when the user pulls it down to refresh or reaches its end to load more.
 */
package com.ab.view.listener;

public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
