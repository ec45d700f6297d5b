/*
 * Stand-in for YfRecyclerView's com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder, which no
 * registry serves: a holder for a row with nothing to bind (loading and empty views).
 */
package com.freedom.yefeng.yfrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class YfSimpleViewHolder extends RecyclerView.ViewHolder {

	public YfSimpleViewHolder(View itemView) {
		super(itemView);
	}
}
