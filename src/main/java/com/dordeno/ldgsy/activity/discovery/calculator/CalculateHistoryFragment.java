package com.dordeno.ldgsy.activity.discovery.calculator;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.CalculateHistoryAdapter;
import com.dordeno.ldgsy.util.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the six calculator histories share: the table's rows newest first, an edit mode in which
 * taps (through each fragment's *_ItemClickListener) select rows by _id, and a delete button
 * labelled with the count. Each fragment names its table's query, delete and row text.
 */
public abstract class CalculateHistoryFragment extends Fragment implements View.OnClickListener {
	boolean editBool = false;
	// true marks a row that is not selected
	List<Boolean> clicked = new ArrayList<Boolean>();
	// _id values of the selected rows
	List<String> AllList = new ArrayList<String>();
	List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	CalculateHistoryAdapter dataAdapter;
	ListView list_lv;
	private TextView edit_tv;
	private TextView nodata_tv;
	private LinearLayout del_layout;
	private Button del_btn;

	/**
	 * Relabels the delete button; message 1 carries the selection count in arg1. Each fragment
	 * publishes it as its static myHandler.
	 */
	Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				del_btn.setText(getString(R.string.calc_delete_count, msg.arg1));
			}
		}
	};

	abstract Cursor query(DBHelper db);

	abstract void delete(DBHelper db, String id);

	abstract String rowText(Cursor c);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calculatehistory_layout, container, false);
		edit_tv = (TextView) view.findViewById(R.id.edit_tv);
		nodata_tv = (TextView) view.findViewById(R.id.nodata_tv);
		list_lv = (ListView) view.findViewById(R.id.history_lv);
		del_layout = (LinearLayout) view.findViewById(R.id.del_layout);
		del_btn = (Button) view.findViewById(R.id.del_btn);
		edit_tv.setOnClickListener(this);
		del_btn.setOnClickListener(this);
		dataAdapter = new CalculateHistoryAdapter(getActivity(), dataList);
		list_lv.setAdapter(dataAdapter);
		loadData();
		return view;
	}

	void loadData() {
		dataList.clear();
		clicked.clear();
		Cursor c = query(DBHelper.getInstance(getActivity()));
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("_id", col(c, "_id"));
			map.put("text", rowText(c));
			map.put("date", col(c, "date"));
			dataList.add(map);
			clicked.add(true);
		}
		c.close();
		dataAdapter.myNotify(dataList);
		nodata_tv.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	static String col(Cursor c, String name) {
		return c.getString(c.getColumnIndex(name));
	}

	static String unit(Cursor c) {
		return CalculatorActivity.UNITS[c.getInt(c.getColumnIndex("unit1"))];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_tv:
				editBool = !editBool;
				edit_tv.setText(editBool ? R.string.calc_cancel : R.string.calc_edit);
				del_layout.setVisibility(editBool ? View.VISIBLE : View.GONE);
				dataAdapter.setCheckVisibility(editBool);
				if (!editBool) {
					// Leaving edit mode drops the selection.
					AllList.clear();
					for (int i = 0; i < clicked.size(); i++) {
						clicked.set(i, true);
					}
					dataAdapter.setNum(AllList);
					del_btn.setText(R.string.calc_delete);
				}
				break;
			case R.id.del_btn:
				DBHelper db = DBHelper.getInstance(getActivity());
				for (int i = 0; i < AllList.size(); i++) {
					delete(db, AllList.get(i));
				}
				AllList.clear();
				dataAdapter.setNum(AllList);
				del_btn.setText(R.string.calc_delete);
				loadData();
				break;
			default:break;
		}
	}
}
