/*
 * Stand-in for com.jungly.gridpasswordview.GridPasswordView, which no registry serves: a row of
 * cells, one per character, over an input field (the view's only EditText, getChildAt(1)) that takes
 * the typing. Its length is the layout's android:maxLength (6 when absent). Every change reports
 * onChanged(text); reaching the length also reports onMaxLength(text). Cells show the characters
 * when setPasswordVisibility(true), dots otherwise.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends FrameLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final TextView[] cells;
	private final EditText input;
	private boolean visible;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int length = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 6);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		cells = new TextView[length];
		for (int i = 0; i < length; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(20);
			cells[i] = cell;
			// Cells get no border or divider between them in this stub, unlike the library's view,
			// which draws grid lines around each cell.
			row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		input = new EditText(context);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setTextColor(Color.TRANSPARENT);
		input.setBackgroundColor(Color.TRANSPARENT);
		input.setCursorVisible(false);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				showCells(text);
				if (listener != null) {
					listener.onChanged(text);
					if (text.length() == cells.length) {
						listener.onMaxLength(text);
					}
				}
			}
		});
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void showCells(String text) {
		for (int i = 0; i < cells.length; i++) {
			if (i < text.length()) {
				cells[i].setText(visible ? String.valueOf(text.charAt(i)) : "\u25cf");
			} else {
				cells[i].setText("");
			}
		}
	}

	public void setPasswordVisibility(boolean visible) {
		this.visible = visible;
		showCells(input.getText().toString());
	}

	public void setPasswordType(PasswordType type) {
		if (type == PasswordType.TEXTVISIBLE) {
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	public interface OnPasswordChangedListener {

		/** The text after each change. */
		void onChanged(String psw);

		/** The text once it fills every cell. */
		void onMaxLength(String psw);
	}
}
