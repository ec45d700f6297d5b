/*
 * Lists the filter table's history. The base fragment handles the listing and the edit mode, and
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
 * History of the filter material (filter table) calculator.
 */
public class CalculateHistory_Filter_Fragment extends CalculateHistoryFragment {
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
		list_lv.setOnItemClickListener(new CalculateHistory_Filter_Fragment_ItemClickListener(this));
		return view;
	}

	@Override
	Cursor query(DBHelper db) {
		return db.query_filter();
	}

	@Override
	void delete(DBHelper db, String id) {
		db.delete_filter(id);
	}

	@Override
	String rowText(Cursor c) {
		// The chambers used are those with a length; the others were saved as null.
		int chambers = 0;
		// Counts length1 upward and stops at the first null or at 10. For example, length1 to
		// length3 filled with length4 null gives 3.
		while (chambers < 10 && !c.isNull(c.getColumnIndex("length" + (chambers + 1)))) {
			chambers++;
		}
		// A filterType of "0" is shown as ball, and any other value as column.
		return getString(R.string.calc_filter_row, chambers,
				getString("0".equals(col(c, "filterType")) ? R.string.calc_filter_ball : R.string.calc_filter_column),
				col(c, "diameter"), col(c, "filterNum"));
	}
}
