/*
 * Works out the salt for a wanted concentration from the tank volume, with a picker choosing ‰ or
 * %, then shows the grams and saves the inputs to the history table.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.ConcentrationSelectTypeAdapter;
import com.dordeno.ldgsy.util.DBHelper;

/**
 * Salt to add to the tank for a concentration in ‰ or %.
 */
public class SalinityActivity extends CalculatorActivity {
	/**
	 * Selection flags for the concentration unit: index 0, on at start, is ‰ and index 1 is %,
	 * which is what the divisor in calculate expects.
	 */
	private boolean[] concentrationB = {true, false};
	private ConcentrationSelectTypeAdapter concentrationAdapter;
	private TextView concentrationTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salinity_layout);
		initCalculator(R.string.calc_salinity_title);
		concentrationAdapter = new ConcentrationSelectTypeAdapter(this, concentrationB);
		concentrationTv = (TextView) findViewById(R.id.concentration_type_tv);
		concentrationTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.concentration_type_tv) {
			showPicker(concentrationAdapter, concentrationB, concentrationTv);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected Fragment newHistoryFragment() {
		return new CalculateHistory_Salinity_Fragment();
	}

	@Override
	protected void calculate() {
		// salt (g) = volume (L) × 1000 g of water per litre × concentration (‰ ÷ 1000, % ÷ 100)
		Double volume = readTank();
		// Read only after the tank gave a volume, so one null check covers both.
		Double concentration = volume == null ? null : readNumber(R.id.concentration_et);
		if (concentration == null) {
			return;
		}
		int type = selected(concentrationB);
		// e.g. 200 L at 30 ‰ gives 200 × 1000 × 30 ÷ 1000 = 6000 g, and 200 L at 3 % gives the
		// same 6000 g.
		String salt = format(volume * 1000 * concentration / (type == 0 ? 1000 : 100));
		resultTv.setText(getString(R.string.calc_salinity_result, salt));
		// The concentration is saved as the raw Double, while the salt is saved formatted.
		DBHelper.getInstance(this).insert_salinity(selected(unitB), length, width, height, type, concentration, salt, now());
	}
}
