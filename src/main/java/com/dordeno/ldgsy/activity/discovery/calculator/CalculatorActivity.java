package com.dordeno.ldgsy.activity.discovery.calculator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.adapter.UnitSelectTypeAdapter;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.Date_util;
import com.dordeno.ldgsy.util.ToastUtil;

import java.util.Locale;

/**
 * What the six calculators share: the title bar with back and the history switch (the history
 * fragment replaces the form in the same screen), the tank's size with its cm / m picker, and
 * reading numbers from the fields.
 */
public abstract class CalculatorActivity extends BaseActivity implements View.OnClickListener {
	static final String[] UNITS = {"cm", "m"};
	static final String[] CONCENTRATIONS = {"‰", "%"};
	static final String[] MEDICINE_UNITS = {"ml", "g"};

	protected boolean[] unitB = {true, false};
	protected UnitSelectTypeAdapter unitAdapter;
	protected TextView unitTv;
	protected TextView resultTv;
	private TextView historyTv;
	private View calcLayout;
	private View historyLayout;
	protected double length, width, height;

	/** The fragment that lists this calculator's table. */
	protected abstract Fragment newHistoryFragment();

	/** Reads the fields, shows the result and saves it with the date. */
	protected abstract void calculate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
	}

	/** Call after setContentView. */
	protected void initCalculator(int title) {
		((TextView) findViewById(R.id.ucenter_title_name)).setText(title);
		findViewById(R.id.ucenter_title_back).setOnClickListener(this);
		historyTv = (TextView) findViewById(R.id.history_tv);
		historyTv.setOnClickListener(this);
		calcLayout = findViewById(R.id.calc_layout);
		historyLayout = findViewById(R.id.history_layout);
		resultTv = (TextView) findViewById(R.id.result_tv);
		findViewById(R.id.calculate_btn).setOnClickListener(this);
		unitTv = (TextView) findViewById(R.id.unit_tv);
		if (unitTv != null) {
			unitAdapter = new UnitSelectTypeAdapter(this, unitB);
			unitTv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ucenter_title_back:
				finish();
				break;
			case R.id.history_tv:
				if (historyLayout.getVisibility() == View.GONE) {
					// A new fragment each time, so it lists the rows saved since.
					getSupportFragmentManager().beginTransaction().replace(R.id.history_layout, newHistoryFragment()).commit();
					calcLayout.setVisibility(View.GONE);
					historyLayout.setVisibility(View.VISIBLE);
					historyTv.setText(R.string.calc_to_calculate);
				} else {
					historyLayout.setVisibility(View.GONE);
					calcLayout.setVisibility(View.VISIBLE);
					historyTv.setText(R.string.calc_history);
				}
				break;
			case R.id.calculate_btn:
				calculate();
				break;
			case R.id.unit_tv:
				showPicker(unitAdapter, unitB, unitTv);
				break;
			default:break;
		}
	}

	/**
	 * A two-row picker list: the tapped row becomes the only one selected in b (which the adapter
	 * holds) and its name goes to label.
	 */
	protected void showPicker(final BaseAdapter adapter, final boolean[] b, final TextView label) {
		new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < b.length; i++) {
					b[i] = i == which;
				}
				adapter.notifyDataSetChanged();
				label.setText((String) adapter.getItem(which));
			}
		}).show();
	}

	/** The index of the selected row of a picker. */
	protected static int selected(boolean[] b) {
		return b[0] ? 0 : 1;
	}

	/** The positive number in text, or null after a toast when it is empty or no such number. */
	protected Double parse(String text) {
		Double value = null;
		try {
			value = Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
		}
		if (value == null || !(value > 0)) {
			ToastUtil.show(this, R.string.calc_input_error);
			return null;
		}
		return value;
	}

	protected Double readNumber(int id) {
		return parse(((EditText) findViewById(id)).getText().toString());
	}

	/**
	 * Reads the tank's length, width and height in the picked unit and returns its volume in
	 * litres (cm³ ÷ 1000, m³ × 1000), or null when a field is not a number.
	 */
	protected Double readTank() {
		Double l = readNumber(R.id.length_et);
		Double w = l == null ? null : readNumber(R.id.width_et);
		Double h = w == null ? null : readNumber(R.id.height_et);
		if (h == null) {
			return null;
		}
		length = l;
		width = w;
		height = h;
		return selected(unitB) == 0 ? l * w * h / 1000 : l * w * h * 1000;
	}

	protected static String format(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	protected static String now() {
		return Date_util.TimeStap2DateTime(String.valueOf(System.currentTimeMillis() / 1000));
	}
}
