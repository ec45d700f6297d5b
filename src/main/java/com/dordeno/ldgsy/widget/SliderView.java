package com.dordeno.ldgsy.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dordeno.ldgsy.R;

/**
 * List row that slides left under the finger to uncover a delete area (id holder) lying behind
 * it. Let go past half the area's width and the row stays open, else it closes. Tapping the row
 * closes it when open; when closed the tap is the list's item click.
 */
public class SliderView extends FrameLayout {

	private final FrameLayout mContent;
	private final View mHolder;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mStartTranslation;
	private boolean mDragging;

	public SliderView(Context context) {
		super(context);
		View.inflate(context, R.layout.slider_view, this);
		mHolder = findViewById(R.id.holder);
		mContent = (FrameLayout) findViewById(R.id.slider_content);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The row takes its own taps, so that they never reach the delete area behind it.
		mContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContent.getTranslationX() != 0) {
					mContent.animate().translationX(0).setDuration(150);
				} else {
					performItemClick();
				}
			}
		});
	}

	public void setContentView(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	/** Closes the row at once. */
	public void shrink() {
		mContent.animate().cancel();
		mContent.setTranslationX(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartTranslation = mContent.getTranslationX();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float x = mStartTranslation + ev.getX() - mDownX;
			mContent.setTranslationX(Math.max(-mHolder.getWidth(), Math.min(0, x)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float target = mContent.getTranslationX() < -mHolder.getWidth() / 2f ? -mHolder.getWidth() : 0;
			mContent.animate().translationX(target).setDuration(150);
			mDragging = false;
			break;
		}
		return true;
	}

	private void performItemClick() {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
