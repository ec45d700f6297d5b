/*
 * Scales the standard dose to the tank volume, with a picker choosing whether the dose is in ml or
 * g, then shows the dose and saves the inputs to the history table.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.UnitMedicineSelectTypeAdapter;
import com.dordeno.ldgsy.util.DBHelper;

/**
 * Medicine dose for the tank from the standard dose (ml or g) per standard volume of water.
 */
public class FishMedicineActivity extends CalculatorActivity {
	/**
	 * Selection flags for the dose unit, with the first one on at start; selected(medicineB) gives
	 * the index of the unit label that is shown and stored.
	 */
	private boolean[] medicineB = {true, false};
	private UnitMedicineSelectTypeAdapter medicineAdapter;
	private TextView medicineUnitTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fishmedicine_layout);
		initCalculator(R.string.calc_medicine_title);
		medicineAdapter = new UnitMedicineSelectTypeAdapter(this, medicineB);
		medicineUnitTv = (TextView) findViewById(R.id.medicine_unit_tv);
		medicineUnitTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.medicine_unit_tv) {
			showPicker(medicineAdapter, medicineB, medicineUnitTv);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected Fragment newHistoryFragment() {
		return new CalculateHistory_FishMedicine_Fragment();
	}

	@Override
	protected void calculate() {
		// dose = volume (L) ÷ standard water (L) × standard dose
		Double volume = readTank();
		// Each read runs only when the one before it gave a value, so the single null check below
		// covers the tank, the standard water and the standard dose.
		Double water = volume == null ? null : readNumber(R.id.standard_water_et);
		Double medicine = water == null ? null : readNumber(R.id.standard_medicine_et);
		if (medicine == null) {
			return;
		}
		int unit2 = selected(medicineB);
		// e.g. a 100 L tank with 2 ml per 50 L gives 100 ÷ 50 × 2 = 4 ml.
		String dose = format(volume / water * medicine);
		resultTv.setText(getString(R.string.calc_medicine_result, dose, MEDICINE_UNITS[unit2]));
		DBHelper.getInstance(this).insert_fishMedicine(selected(unitB), length, width, height, format(water),
				unit2, format(medicine), dose, now());
	}
}
