package com.dordeno.ldgsy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * User name field of the login screen: its drop-down offers the saved accounts whatever is typed,
 * also while the field is empty.
 */
public class AutoCompleteTextViewLogin extends AutoCompleteTextView {

	public AutoCompleteTextViewLogin(Context context) {
		super(context);
	}

	public AutoCompleteTextViewLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteTextViewLogin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	/** On focus the saved accounts are fetched, so the drop-down has them to show. */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && getAdapter() != null) {
			performFiltering(getText(), 0);
		}
	}
}
