package com.dordeno.ldgsy.activity.discovery.calculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.DBHelper;

/**
 * Tank volume and water weight.
 */
public class FishBowlWaterActivity extends CalculatorActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fishbowl_layout);
		initCalculator(R.string.calc_fishbowl_title);
	}

	@Override
	protected Fragment newHistoryFragment() {
		return new CalculateHistory_Fishbowl_Fragment();
	}

	@Override
	protected void calculate() {
		// volume (L) = length × width × height; a litre of water weighs 1 kg, so weight (kg) = volume
		Double volume = readTank();
		if (volume == null) {
			return;
		}
		String v = format(volume);
		resultTv.setText(getString(R.string.calc_fishbowl_result, v, v));
		DBHelper.getInstance(this).insert_fishBowl(selected(unitB), length, width, height, v, v, now());
	}
}
