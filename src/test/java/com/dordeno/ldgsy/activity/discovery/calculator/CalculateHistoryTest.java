/*
 * Checks that deleting a selected row of the lighting history removes it both from the list on
 * screen and from the lighting table. Two calculations fill the history. The history list is then
 * opened and put into edit mode, one row is ticked and the delete button pressed. The list count
 * and the table count are each compared with the list count taken before deletion.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

// Runs on TestAcedragonShareApplicationData like every test; the calculators ask nothing of its backend.
@RunWith(RobolectricTestRunner.class)
public class CalculateHistoryTest {

	@After
	public void closeDb() {
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
	}

	/**
	 * Only the length varies. With width 50 and height 40, length 100 gives 200 L and length 60
	 * gives 120 L, which the assertions below expect as 100.00 W and 60.00 W.
	 */
	private static void calculate(LightingActivity a, String length) {
		((EditText) a.findViewById(R.id.length_et)).setText(length);
		((EditText) a.findViewById(R.id.width_et)).setText("50");
		((EditText) a.findViewById(R.id.height_et)).setText("40");
		a.findViewById(R.id.calculate_btn).performClick();
	}

	@SuppressWarnings("unchecked")
	private static String text(ListView lv, int row) {
		// Each adapter row is a map whose "text" entry holds the line the row shows.
		return ((Map<String, String>) lv.getAdapter().getItem(row)).get("text");
	}

	@Test
	public void selectedRowIsDeletedFromTheTable() {
		LightingActivity a = Robolectric.setupActivity(LightingActivity.class);
		calculate(a, "100");
		calculate(a, "60");
		a.findViewById(R.id.history_tv).performClick();
		// Runs the posted work, so the history list is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.history_lv);
		int rows = lv.getAdapter().getCount();
		// newest first
		assertTrue(text(lv, 0), text(lv, 0).endsWith("：60.00 W"));
		assertTrue(text(lv, 1).endsWith("：100.00 W"));

		a.findViewById(R.id.edit_tv).performClick();
		// Ticks row 0, the newest entry (60 W), so the 100 W entry is the one left.
		lv.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除(1)", ((TextView) a.findViewById(R.id.del_btn)).getText().toString());
		a.findViewById(R.id.del_btn).performClick();

		assertEquals(rows - 1, lv.getAdapter().getCount());
		assertTrue(text(lv, 0).endsWith("：100.00 W"));
		// query_lighting returns the newest row first, so after deletion its first row must be the
		// surviving 100 W calculation.
		Cursor c = DBHelper.getInstance(a).query_lighting();
		assertEquals(rows - 1, c.getCount());
		c.moveToFirst();
		assertEquals("100.00", c.getString(c.getColumnIndex("power")));
		c.close();
	}
}
