/*
 * Sums the volumes of up to ten chambers, whose length, width and height rows the adapter shows
 * and keeps in its static map under keys such as "length1". It then divides by the volume of one
 * ball or one column, shows the rounded-down count and saves the inputs. The count picked in the
 * dialog both resizes the adapter and bounds the loop in calculate.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.FilterMaterialAdapter;
import com.dordeno.ldgsy.util.DBHelper;

/**
 * Number of filter material pieces (balls, or columns with a height) that fill up to 10 filter
 * chambers; all sizes in cm.
 */
public class FilterMaterialActivity extends CalculatorActivity {
	/**
	 * Dialog item which stands for which + 1 chambers, so there are at most 10 chambers and 30
	 * size fields.
	 */
	private static final String[] COUNTS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
	private int count = 1;
	private FilterMaterialAdapter filterAdapter;
	private TextView countTv;
	private RadioGroup typeRg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtermaterial_layout);
		initCalculator(R.string.calc_filter_title);
		filterAdapter = new FilterMaterialAdapter(this, count);
		((ListView) findViewById(R.id.filter_lv)).setAdapter(filterAdapter);
		countTv = (TextView) findViewById(R.id.filter_count_tv);
		countTv.setOnClickListener(this);
		typeRg = (RadioGroup) findViewById(R.id.filter_type_rg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.filter_count_tv) {
			new AlertDialog.Builder(this).setItems(COUNTS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					count = which + 1;
					countTv.setText(COUNTS[which]);
					filterAdapter.mNotify(count);
				}
			}).show();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected Fragment newHistoryFragment() {
		return new CalculateHistory_Filter_Fragment();
	}

	/** A chamber field as the adapter keeps it, with everything but digits, minus and dot stripped. */
	private String chamber(String key) {
		String value = FilterMaterialAdapter.map.get(key);
		// Missing keys become "" and typed units are dropped, so "12.5cm" gives "12.5".
		return value == null ? "" : value.replaceAll("[^\\d\\-\\.]*", "");
	}

	@Override
	protected void calculate() {
		// pieces = chambers' volume Σ(length × width × height) ÷ one piece's volume, rounded down;
		// a ball holds π × diameter³ ÷ 6, a column π × (diameter ÷ 2)² × height
		String[] sizes = new String[30];
		double volume = 0;
		// Field i is the length, width or height of chamber i / 3 + 1, chosen by i % 3: with count
		// 2 this reads length1, width1, height1, length2, width2, height2. Any field for which
		// parse returns null ends the calculation with no result and nothing saved.
		for (int i = 0; i < count * 3; i++) {
			String key = (i % 3 == 0 ? "length" : i % 3 == 1 ? "width" : "height") + (i / 3 + 1);
			sizes[i] = chamber(key);
			if (parse(sizes[i]) == null) {
				return;
			}
		}
		for (int i = 0; i < count; i++) {
			volume += Double.valueOf(sizes[i * 3]) * Double.valueOf(sizes[i * 3 + 1]) * Double.valueOf(sizes[i * 3 + 2]);
		}
		Double diameter = readNumber(R.id.diameter_et);
		if (diameter == null) {
			return;
		}
		// "1" marks columns and "0" marks balls; the history row stores this string as is.
		String type = typeRg.getCheckedRadioButtonId() == R.id.column_rb ? "1" : "0";
		Double columnHeight = null;
		// e.g. 60000 cm³ of chambers (50 × 30 × 40) over a 2 cm ball of about 4.19 cm³ gives
		// 14323; a column of diameter 2 and height 3, about 9.42 cm³, gives 6366.
		double piece = Math.PI * diameter * diameter * diameter / 6;
		if (type.equals("1")) {
			columnHeight = readNumber(R.id.column_height_et);
			if (columnHeight == null) {
				return;
			}
			piece = Math.PI * diameter * diameter / 4 * columnHeight;
		}
		String num = String.valueOf((long) Math.floor(volume / piece));
		resultTv.setText(getString(R.string.calc_filter_result, num));
		// Slots past count × 3 go in as null, and so does the column height for balls.
		DBHelper.getInstance(this).insert_filter(sizes[0], sizes[1], sizes[2], sizes[3], sizes[4], sizes[5],
				sizes[6], sizes[7], sizes[8], sizes[9], sizes[10], sizes[11], sizes[12], sizes[13], sizes[14],
				sizes[15], sizes[16], sizes[17], sizes[18], sizes[19], sizes[20], sizes[21], sizes[22], sizes[23],
				sizes[24], sizes[25], sizes[26], sizes[27], sizes[28], sizes[29], type, format(diameter),
				columnHeight == null ? null : format(columnHeight), num, now());
	}
}
