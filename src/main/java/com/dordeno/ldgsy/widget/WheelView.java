package com.dordeno.ldgsy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Page picker wheel: a column of rows "第1页" ... "第N页" showing offset rows above and below the
 * selected one, which sits between two lines. A scroll comes to rest on a whole row, and that row
 * becomes the selection.
 */
public class WheelView extends ScrollView {

	private static final int SELECTED_COLOR = 0xff0288ce;
	private static final int NORMAL_COLOR = 0xffbbbbbb;

	private final LinearLayout mViews;
	/** The rows, with offset blank rows at each end so that the first and last can be centred. */
	private final List<String> mItems = new ArrayList<String>();
	private final int mItemHeight;
	private final Paint mLinePaint = new Paint();
	private int mOffset = 1;
	private int mSelectedIndex = 1;
	/** Row to scroll to at the next layout, or -1; rows cannot be scrolled to before they are laid out. */
	private int mPendingIndex = -1;
	private int mLastScrollY;

	private final Runnable mSnapTask = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != mLastScrollY) {
				mLastScrollY = y;
				postDelayed(this, 50);
				return;
			}
			int row = Math.round((float) y / mItemHeight);
			if (y != row * mItemHeight) {
				smoothScrollTo(0, row * mItemHeight);
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mItemHeight = (int) (40 * density);
		mLinePaint.setColor(SELECTED_COLOR);
		mLinePaint.setStrokeWidth(density);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setWillNotDraw(false);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public int getOffset() {
		return mOffset;
	}

	/** Fills the wheel with the pages 1 to maxNum and selects the first. */
	public void setMaxNum(int maxNum) {
		mItems.clear();
		for (int i = 0; i < mOffset; i++) {
			mItems.add("");
		}
		for (int i = 1; i <= maxNum; i++) {
			mItems.add("第" + i + "页");
		}
		for (int i = 0; i < mOffset; i++) {
			mItems.add("");
		}
		mViews.removeAllViews();
		for (String item : mItems) {
			TextView tv = new TextView(getContext());
			tv.setText(item);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			mViews.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
		}
		setSeletion(0);
	}

	/** Selects the position-th page (0 for the first). */
	public void setSeletion(int position) {
		mSelectedIndex = position + mOffset;
		refreshItems();
		mPendingIndex = mSelectedIndex;
		requestLayout();
	}

	/** The selected row's text, e.g. "第3页". */
	public String getSeletedItem() {
		return mItems.get(mSelectedIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mPendingIndex >= 0) {
			int index = mPendingIndex;
			mPendingIndex = -1;
			scrollTo(0, (index - mOffset) * mItemHeight);
			mSelectedIndex = index;
			refreshItems();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mItems.isEmpty()) {
			return;
		}
		int index = Math.round((float) t / mItemHeight) + mOffset;
		index = Math.max(mOffset, Math.min(index, mItems.size() - mOffset - 1));
		if (index != mSelectedIndex) {
			mSelectedIndex = index;
			refreshItems();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(mSnapTask);
			mLastScrollY = getScrollY();
			postDelayed(mSnapTask, 50);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float top = getScrollY() + mOffset * mItemHeight;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
	}

	private void refreshItems() {
		for (int i = 0; i < mViews.getChildCount(); i++) {
			((TextView) mViews.getChildAt(i)).setTextColor(i == mSelectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}
}
