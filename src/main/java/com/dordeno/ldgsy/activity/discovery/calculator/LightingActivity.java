/*
 * Works out a lighting power of half a watt per litre of tank volume, shows it and saves it with
 * the tank sizes to the history table.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.DBHelper;

/**
 * Lighting power for the tank.
 */
public class LightingActivity extends CalculatorActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lighting_layout);
		initCalculator(R.string.calc_lighting_title);
	}

	@Override
	protected Fragment newHistoryFragment() {
		return new CalculateHistory_Lighting_Fragment();
	}

	@Override
	protected void calculate() {
		// power (W) = 0.5 W per litre × volume (L)
		Double volume = readTank();
		if (volume == null) {
			return;
		}
		// e.g. a 120 L tank gives 60 W.
		String power = format(volume * 0.5);
		resultTv.setText(getString(R.string.calc_lighting_result, power));
		DBHelper.getInstance(this).insert_lighting(selected(unitB), length, width, height, power, now());
	}
}
