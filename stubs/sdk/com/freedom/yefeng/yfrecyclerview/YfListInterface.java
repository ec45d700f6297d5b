/*
 * Stand-in for YfRecyclerView's com.freedom.yefeng.yfrecyclerview.YfListInterface, which no
 * registry serves: the click callback of a YfListAdapter's data rows.
 */
package com.freedom.yefeng.yfrecyclerview;

import android.view.View;

public interface YfListInterface {

	void setOnItemClickListener(OnItemClickListener listener);

	interface OnItemClickListener {

		/** item is the tapped row's element of the adapter's data list. */
		void onItemClick(View view, Object item);
	}
}
