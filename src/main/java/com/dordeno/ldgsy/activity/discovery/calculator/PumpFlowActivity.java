package com.dordeno.ldgsy.activity.discovery.calculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.DBHelper;

/**
 * Advised pump flow from the tank, the longest fish and the number of fish.
 */
public class PumpFlowActivity extends CalculatorActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pumpflow_layout);
		initCalculator(R.string.calc_pump_title);
	}

	@Override
	protected Fragment newHistoryFragment() {
		return new CalculateHistory_Pump_Fragment();
	}

	@Override
	protected void calculate() {
		// flow (L/h) = 4 turnovers an hour of the tank volume (L), or of the fish load when it is
		// larger, at 1 L of water per cm of fish: 4 × max(volume, longest fish (cm) × number of fish)
		Double volume = readTank();
		Double maxLength = volume == null ? null : readNumber(R.id.max_length_et);
		Double fishNum = maxLength == null ? null : readNumber(R.id.fish_num_et);
		if (fishNum == null) {
			return;
		}
		int num = fishNum.intValue();
		String flow = format(4 * Math.max(volume, maxLength * num));
		resultTv.setText(getString(R.string.calc_pump_result, flow));
		DBHelper.getInstance(this).insert_waterPump(selected(unitB), length, width, height, format(maxLength),
				String.valueOf(num), flow, now());
	}
}
