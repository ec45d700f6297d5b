/*
 * Tracks RadioButtons nested at any depth. When a child is added, its whole subtree is walked and
 * each button gets one shared listener. That listener unchecks the previously checked button by
 * id, records the new id and notifies the group listener.
 */
package com.dordeno.ldgsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose RadioButtons may sit anywhere below it, e.g. in several rows of
 * LinearLayouts. Checking one button unchecks the one checked before and tells the listener.
 */
public class RadioGroup extends LinearLayout {

	private int mCheckedId = View.NO_ID;
	/**
	 * True while this group unchecks the old button, so that the callback caused by the uncheck
	 * returns early.
	 */
	private boolean mProtectFromCheckedChange;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			if (mCheckedId != View.NO_ID) {
				// findViewById searches this group's subtree, which is why every tracked button
				// needs an id.
				View old = findViewById(mCheckedId);
				if (old instanceof RadioButton) {
					((RadioButton) old).setChecked(false);
				}
			}
			mProtectFromCheckedChange = false;
			mCheckedId = buttonView.getId();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(RadioGroup.this, mCheckedId);
			}
		}
	};

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		track(child);
	}

	/** Joins every RadioButton in the subtree of view to this group. */
	private void track(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				// Buttons without ids get generated ones, because the checked button is remembered
				// only by its id.
				button.setId(View.generateViewId());
			}
			if (button.isChecked()) {
				// A button already checked in the layout is recorded before its listener is
				// attached; if two arrive checked, the later one unchecks the earlier one.
				mChildListener.onCheckedChanged(button, true);
			}
			button.setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				track(group.getChildAt(i));
			}
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}
}
