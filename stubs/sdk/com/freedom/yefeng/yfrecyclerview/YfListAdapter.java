/*
 * Stand-in for YfRecyclerView's com.freedom.yefeng.yfrecyclerview.YfListAdapter, which no registry
 * serves: a RecyclerView adapter over a data list (mData) with header rows (mHeaders) above it and
 * footer rows (mFooters) below it, that can instead show one loading or one empty row. Subclasses
 * create and bind each kind of row; the position they are handed indexes that kind's own list.
 * Modes as the app passes them: 1 shows the loading row, 3 the empty row, 0 the data. setData and
 * addData switch to the data, or to the empty row when the list stays empty.
 */
package com.freedom.yefeng.yfrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Map;

public abstract class YfListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements YfListInterface {

	public static final int MODE_DATA = 0;
	public static final int MODE_LOADING = 1;
	public static final int MODE_EMPTY = 3;

	private static final int TYPE_HEADER = 1;
	private static final int TYPE_DATA = 2;
	private static final int TYPE_FOOTER = 3;
	private static final int TYPE_LOADING = 4;
	private static final int TYPE_EMPTY = 5;

	protected ArrayList<T> mData;
	protected ArrayList<Map<String, Object>> mHeaders = new ArrayList<Map<String, Object>>();
	protected ArrayList<Map<String, Object>> mFooters = new ArrayList<Map<String, Object>>();
	private int mMode;
	private OnItemClickListener mOnItemClickListener;

	public YfListAdapter(ArrayList<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		mMode = mData.isEmpty() ? MODE_EMPTY : MODE_DATA;
	}

	public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent);

	public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		return new YfSimpleViewHolder(new FrameLayout(parent.getContext()));
	}

	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
		return new YfSimpleViewHolder(new FrameLayout(parent.getContext()));
	}

	public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
		FrameLayout frame = new FrameLayout(parent.getContext());
		frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		frame.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return new YfSimpleViewHolder(frame);
	}

	public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
		return new YfSimpleViewHolder(new FrameLayout(parent.getContext()));
	}

	public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public ArrayList<T> getData() {
		return mData;
	}

	/** Replaces the rows with data's. */
	public void setData(ArrayList<T> data) {
		if (data != mData) {
			mData.clear();
			mData.addAll(data);
		}
		mMode = mData.isEmpty() ? MODE_EMPTY : MODE_DATA;
		notifyDataSetChanged();
	}

	/** Appends data's rows after the present ones. */
	public void addData(ArrayList<T> data) {
		mData.addAll(data);
		mMode = mData.isEmpty() ? MODE_EMPTY : MODE_DATA;
		notifyDataSetChanged();
	}

	public void addFooter(Map<String, Object> footer) {
		mFooters.add(footer);
		notifyDataSetChanged();
	}

	public void removeAllFooters() {
		mFooters.clear();
		notifyDataSetChanged();
	}

	public void changeMode(int mode) {
		mMode = mode;
		notifyDataSetChanged();
	}

	public int getMode() {
		return mMode;
	}

	@Override
	public int getItemCount() {
		if (mMode != MODE_DATA) {
			return mHeaders.size() + 1;
		}
		return mHeaders.size() + mData.size() + mFooters.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < mHeaders.size()) {
			return TYPE_HEADER;
		}
		if (mMode == MODE_LOADING) {
			return TYPE_LOADING;
		}
		if (mMode != MODE_DATA) {
			return TYPE_EMPTY;
		}
		return position - mHeaders.size() < mData.size() ? TYPE_DATA : TYPE_FOOTER;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case TYPE_HEADER:
			return onCreateHeaderViewHolder(parent);
		case TYPE_FOOTER:
			return onCreateFooterViewHolder(parent);
		case TYPE_LOADING:
			return onCreateLoadingViewHolder(parent);
		case TYPE_EMPTY:
			return onCreateEmptyViewHolder(parent);
		default:
			return onCreateDataViewHolder(parent);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		int inData = position - mHeaders.size();
		switch (getItemViewType(position)) {
		case TYPE_HEADER:
			onBindHeaderViewHolder(holder, position);
			break;
		case TYPE_FOOTER:
			onBindFooterViewHolder(holder, inData - mData.size());
			break;
		case TYPE_LOADING:
			break;
		case TYPE_EMPTY:
			onBindEmptyViewHolder(holder, inData);
			break;
		default:
			onBindDataViewHolder(holder, inData);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int row = holder.getAdapterPosition() - mHeaders.size();
					if (mOnItemClickListener != null && row >= 0 && row < mData.size()) {
						mOnItemClickListener.onItemClick(v, mData.get(row));
					}
				}
			});
			break;
		}
	}
}
