/*
 * Runs an auto-advancing image carousel: the caller hands over picture URLs and captions, the
 * pager asks the listener to load each page's picture, and a handler task turns one page per
 * delay. Every page change, by swipe or by the task, updates the caption and the highlighted dot
 * through showPage. Cycling starts only with startImageCycle; a touch, a detach and a reattach
 * pause or restart it.
 */
package com.dordeno.ldgsy.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Image carousel: pictures side by side in a pager, with the current picture's caption and one
 * dot per picture in a strip along the bottom. After startImageCycle() it turns to the next
 * picture every 3 seconds (from the last back to the first), pausing while touched. The caller's
 * listener loads each picture and handles taps.
 */
public class ImageCycleView extends FrameLayout {

	/**
	 * Milliseconds between automatic turns, and also the wait after a touch ends before the next
	 * turn.
	 */
	private static final long CYCLE_DELAY = 3000;

	private final ViewPager mPager;
	private final TextView mTitle;
	private final LinearLayout mDots;
	private final Handler mHandler = new Handler();
	private ArrayList<String> mTexts = new ArrayList<String>();
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	/**
	 * Set by startImageCycle and never cleared; touch-up and reattach read it to decide whether to
	 * restart the task.
	 */
	private boolean mCycling;

	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// With 4 pictures, page 3 turns to (3+1)%4 = 0, the first; with 0 or 1 picture nothing
			// turns, but the task still reposts itself.
			if (mImageUrls.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImageUrls.size());
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x66000000);
		bar.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mTitle.setTextColor(0xffffffff);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		// Width 0 with weight 1 lets the caption take whatever room the dots leave, cut with an
		// ellipsis when too long.
		bar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mDots = new LinearLayout(context);
		bar.addView(mDots);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	/** Captions, in the order of the pictures. */
	public void setTextResources(ArrayList<String> texts) {
		mTexts = new ArrayList<String>(texts);
		// Refreshes the caption of the page on screen at once; a page without a caption shows
		// blank text.
		showPage(mPager.getCurrentItem());
	}

	/** Shows these pictures from the first, loaded and tapped through the listener. */
	public void setImageResources(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
		mImageUrls = new ArrayList<String>(imageUrls);
		mListener = listener;
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		mDots.removeAllViews();
		for (int i = 0; i < mImageUrls.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// Dots are 6 dp squares, each spaced from the one before by half its size.
			lp.leftMargin = size / 2;
			mDots.addView(dot, lp);
		}
		// A fresh adapter captures the new URL list and listener, so a later call replaces the
		// pages rather than changing lists under the old adapter.
		mPager.setAdapter(new CycleAdapter());
		showPage(0);
	}

	public void startImageCycle() {
		mCycling = true;
		// Removing first leaves exactly one pending task, so repeated calls never make the pages
		// turn faster.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A press pauses the cycle; up or cancel restarts it with a full delay, but only if
			// cycling had been started.
			mHandler.removeCallbacks(mCycleTask);
		} else if (mCycling && (ev.getActionMasked() == MotionEvent.ACTION_UP
				|| ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
			startImageCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mCycling) {
			startImageCycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending task so the handler stops turning pages of a view no longer on screen.
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private void showPage(int position) {
		mTitle.setText(position < mTexts.size() ? mTexts.get(position) : "");
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// Each dot gets a new oval: opaque white for the current page, half-transparent white
			// for the rest.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xffffffff : 0x88ffffff);
			mDots.getChildAt(i).setBackground(dot);
		}
	}

	private class CycleAdapter extends PagerAdapter {

		private final ArrayList<String> mUrls = mImageUrls;
		private final ImageCycleViewListener mImageListener = mListener;

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the page index, which is also the picture's index in the URL
					// list.
					mImageListener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			mImageListener.displayImage(mUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}
}
