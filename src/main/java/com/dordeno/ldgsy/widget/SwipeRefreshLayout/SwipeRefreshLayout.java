package com.dordeno.ldgsy.widget.SwipeRefreshLayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The support pull-to-refresh layout with a pull-up part: when the user drags upwards while the
 * child cannot scroll any further down, the load listener is called (once per drag, and not
 * again until setLoading(false)). The mode says which of the two pulls are allowed. Its OnRefreshListener is
 * the support one.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private OnLoadListener mOnLoadListener;
	private boolean mLoading;
	/** Whether a load may start when the child's content does not fill it. */
	private boolean mLoadNoFull = true;
	private final int mTouchSlop;
	private float mDownY;
	/** A load was started by the current gesture; one gesture starts at most one. */
	private boolean mLoadStarted;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		mOnLoadListener = onLoadListener;
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setLoadNoFull(boolean loadNoFull) {
		mLoadNoFull = loadNoFull;
	}

	/** Colour resources of the refresh spinner. */
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		setColorSchemeResources(colorRes1, colorRes2, colorRes3, colorRes4);
	}

	/** Pull-down refresh is blocked by reporting that the child can still scroll up. */
	@Override
	public boolean canChildScrollUp() {
		return mMode == Mode.PULL_FROM_END || super.canChildScrollUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLoadStarted = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY - ev.getY() > mTouchSlop && canLoad()) {
				mLoading = true;
				mLoadStarted = true;
				mOnLoadListener.onLoad();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canLoad() {
		View target = getTarget();
		if (mMode == Mode.PULL_FROM_START || mOnLoadListener == null || mLoading || mLoadStarted || target == null
				|| ViewCompat.canScrollVertically(target, 1)) {
			return false;
		}
		return mLoadNoFull || ViewCompat.canScrollVertically(target, -1);
	}

	/** The content child: the support layout adds its spinner as child 0 before inflation adds it. */
	private View getTarget() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
