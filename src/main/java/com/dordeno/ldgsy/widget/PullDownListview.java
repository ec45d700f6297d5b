package com.dordeno.ldgsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that asks for more (older) rows when it is dragged down while showing its first row.
 * The list follows the finger by half the distance; letting go after a pull of 60dp or more calls
 * the listener, once, until onRefreshComplete().
 */
public class PullDownListview extends ListView {

	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	/** Y where the pull started, or -1 while not pulling. */
	private float mStartY = -1;
	private final int mPaddingTop;
	private final int mTriggerDistance;

	public PullDownListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaddingTop = getPaddingTop();
		mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartY < 0 && isAtTop()) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0) {
				int pull = (int) Math.max(0, ev.getY() - mStartY);
				setPadding(getPaddingLeft(), mPaddingTop + pull / 2, getPaddingRight(), getPaddingBottom());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean pulled = mStartY >= 0 && ev.getY() - mStartY >= mTriggerDistance;
			mStartY = -1;
			setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), getPaddingBottom());
			if (pulled && ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing && mOnRefreshListener != null) {
				mRefreshing = true;
				mOnRefreshListener.onRefresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= mPaddingTop);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
