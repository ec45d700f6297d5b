/*
 * Lists the pump table's history. The base fragment handles the listing and the edit mode, and
 * this fragment supplies the table's query, its delete and the text for each row.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.DBHelper;

/**
 * History of the pump flow (pump table) calculator.
 */
public class CalculateHistory_Pump_Fragment extends CalculateHistoryFragment {
	/**
	 * This is static, so each new fragment overwrites it. It stays null until the first view is
	 * created.
	 */
	public static Handler myHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		myHandler = countHandler;
		// This is set after the base class's onCreateView, because list_lv only exists after that.
		list_lv.setOnItemClickListener(new CalculateHistory_Pump_Fragment_ItemClickListener(this));
		return view;
	}

	@Override
	Cursor query(DBHelper db) {
		return db.query_pumpFlow();
	}

	@Override
	void delete(DBHelper db, String id) {
		db.delete_pumpFlow(id);
	}

	@Override
	String rowText(Cursor c) {
		// unit(c) maps unit1 to its unit name, with 0 as "cm" and 1 as "m".
		return getString(R.string.calc_pump_row, col(c, "length"), col(c, "width"), col(c, "height"), unit(c),
				col(c, "maxLength"), col(c, "fishNum"), col(c, "adviseFlow"));
	}
}
