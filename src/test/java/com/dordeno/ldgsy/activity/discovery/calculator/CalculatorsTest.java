/*
 * Drives each water calculator on the FreshWaterActivity menu through Robolectric and checks both
 * the result shown and the newest saved row of that calculator's table. Each test calls the
 * helpers in one order: open from the menu button, then tank, type and pick for the inputs, then
 * result, which presses calculate before reading result_tv. Several tests use 60, 50 and 40 cm, a
 * 120 L tank, so the expected numbers can be checked by hand. The filter tests also cover the list
 * of chambers, and the last test checks that invalid input saves no row.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Runs on TestAcedragonShareApplicationData like every test; the calculators ask nothing of its backend.
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

	/**
	 * getInstance hands out a shared helper, so closing it after each test keeps its database from
	 * staying open.
	 */
	@After
	public void closeDb() {
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
	}

	/** Opens the calculator behind a button of the FreshWaterActivity menu. */
	private static <T extends Activity> T open(int button, Class<T> cls) {
		FreshWaterActivity menu = Robolectric.setupActivity(FreshWaterActivity.class);
		menu.findViewById(button).performClick();
		// The click only records the intent. The test checks its target, then builds the
		// calculator from that same intent so that any extras carry over.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tank(Activity a, String l, String w, String h) {
		type(a, R.id.length_et, l);
		type(a, R.id.width_et, w);
		type(a, R.id.height_et, h);
	}

	private static String result(Activity a) {
		a.findViewById(R.id.calculate_btn).performClick();
		return ((TextView) a.findViewById(R.id.result_tv)).getText().toString();
	}

	private static void pick(Activity a, int picker, int row) {
		a.findViewById(picker).performClick();
		// The picker opens an AlertDialog list, and clickOnItem selects by zero-based row, so row
		// 1 is the second option.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	/** The newest row of a table, as query_* returns it. */
	private static Cursor newest(Cursor c) {
		// Fails the test when the calculation saved no row.
		assertTrue(c.moveToFirst());
		return c;
	}

	private static String col(Cursor c, String name) {
		return c.getString(c.getColumnIndex(name));
	}

	@Test
	public void fishBowlGivesVolumeAndWeight() {
		FishBowlWaterActivity a = open(R.id.fish_tank_btn, FishBowlWaterActivity.class);
		tank(a, "60", "50", "40");
		// 60 × 50 × 40 cm is 120000 cm³, or 120 L, and at one kilogram per litre that is 120 kg.
		// unit1 stays 0 because no unit was picked.
		assertEquals("水体积：120.00 L\n水重量：120.00 kg", result(a));
		Cursor c = newest(DBHelper.getInstance(a).query_fishBowl());
		assertEquals("120.00", col(c, "volume"));
		assertEquals("120.00", col(c, "weight"));
		assertEquals(0, c.getInt(c.getColumnIndex("unit1")));
		c.close();
	}

	@Test
	public void salinityInMetresAndPercent() {
		SalinityActivity a = open(R.id.salinity_btn, SalinityActivity.class);
		// Row 1 of each picker switches to the metre and percent options the test name refers to,
		// and both choices are stored as 1.
		pick(a, R.id.unit_tv, 1);
		pick(a, R.id.concentration_type_tv, 1);
		// 1 × 0.5 × 0.4 m is 0.2 m³, the 200 L the expectation rests on, and 3 % of 200 kg of
		// water is 6000 g.
		tank(a, "1", "0.5", "0.4");
		type(a, R.id.concentration_et, "3");
		// 200 L at 3 %
		assertEquals("需加盐：6000.00 g", result(a));
		Cursor c = newest(DBHelper.getInstance(a).query_salinity());
		assertEquals("6000.00", col(c, "addSalt"));
		assertEquals(1, c.getInt(c.getColumnIndex("unit1")));
		assertEquals(1, c.getInt(c.getColumnIndex("concentrationType")));
		c.close();
	}

	@Test
	public void fishMedicineScalesTheStandardDose() {
		FishMedicineActivity a = open(R.id.fish_pesticides_btn, FishMedicineActivity.class);
		tank(a, "60", "50", "40");
		type(a, R.id.standard_water_et, "10");
		pick(a, R.id.medicine_unit_tv, 1);
		type(a, R.id.standard_medicine_et, "2");
		// 120 L at a standard of 2 per 10 L gives 12 × 2 = 24. Row 1 of the medicine unit makes
		// that grams, and it is saved as unit2 = 1.
		assertEquals("需用药：24.00 g", result(a));
		Cursor c = newest(DBHelper.getInstance(a).query_fishMedicine());
		assertEquals("24.00", col(c, "addMedicine"));
		assertEquals(1, c.getInt(c.getColumnIndex("unit2")));
		c.close();
	}

	@Test
	public void pumpFlowFollowsTheFishWhenTheyOutgrowTheTank() {
		PumpFlowActivity a = open(R.id.pump_capacity_btn, PumpFlowActivity.class);
		// Ten fish of 20 cm make 200 cm of fish. The expected 800 L/h stands for the flow
		// following the fish rather than the 120 L of water.
		tank(a, "60", "50", "40");
		type(a, R.id.max_length_et, "20");
		type(a, R.id.fish_num_et, "10");
		// 200 cm of fish in 120 L
		assertEquals("建议流量：800.00 L/h", result(a));
		Cursor c = newest(DBHelper.getInstance(a).query_pumpFlow());
		assertEquals("800.00", col(c, "adviseFlow"));
		assertEquals("10", col(c, "fishNum"));
		c.close();
	}

	@Test
	public void lightingPowerFromVolume() {
		LightingActivity a = open(R.id.lamps_select_btn, LightingActivity.class);
		tank(a, "60", "50", "40");
		// 120 L gives 60.00 W, the same half watt per litre that 200 L giving 100.00 W shows in
		// the history test.
		assertEquals("建议功率：60.00 W", result(a));
		Cursor c = newest(DBHelper.getInstance(a).query_lighting());
		assertEquals("60.00", col(c, "power"));
		c.close();
	}

	// a tall screen, so that both chambers' rows are laid out
	@Config(qualifiers = "h1200dp")
	@Test
	public void filterMaterialForTwoChambersOfColumns() {
		FilterMaterialActivity a = open(R.id.filter_num_btn, FilterMaterialActivity.class);
		// Row 1 asks for two chambers. Idling lets the list create their row views before they are
		// filled in.
		pick(a, R.id.filter_count_tv, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.filter_lv);
		// The second length is typed as "10cm", yet it counts as 10, as the saved length2 shows.
		// The two chambers are 30 × 20 × 20 = 12000 and 10 × 10 × 10 = 1000 cm³.
		String[][] sizes = {{"30", "20", "20"}, {"10cm", "10", "10"}};
		for (int i = 0; i < 2; i++) {
			((EditText) lv.getChildAt(i).findViewById(R.id.et_length)).setText(sizes[i][0]);
			((EditText) lv.getChildAt(i).findViewById(R.id.et_width)).setText(sizes[i][1]);
			((EditText) lv.getChildAt(i).findViewById(R.id.et_height)).setText(sizes[i][2]);
		}
		// Selecting the column radio button is stored as filterType "1".
		a.findViewById(R.id.column_rb).performClick();
		type(a, R.id.diameter_et, "2");
		type(a, R.id.column_height_et, "2");
		// 13000 cm³ ÷ (π × 1² × 2) cm³
		assertEquals("约需滤材：2069 个", result(a));
		// 13000 ÷ 6.283 ≈ 2069.0, shown and saved as a whole count. length3 is null because only
		// two chambers were asked for.
		Cursor c = newest(DBHelper.getInstance(a).query_filter());
		assertEquals("2069", col(c, "filterNum"));
		assertEquals("10", col(c, "length2"));
		assertNull(col(c, "length3"));
		assertEquals("1", col(c, "filterType"));
		c.close();
	}

	/** A chamber scrolled into the row a typed one left shows what is kept for it, not the typed size. */
	@Test
	public void filterMaterialRowsShowTheirOwnChamber() {
		FilterMaterialActivity a = open(R.id.filter_num_btn, FilterMaterialActivity.class);
		// Row 9 asks for ten chambers, more than one screen shows, so row views get reused as the
		// list scrolls.
		pick(a, R.id.filter_count_tv, 9);
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.filter_lv);
		for (int i = 0; i < lv.getChildCount(); i++) {
			((EditText) lv.getChildAt(i).findViewById(R.id.et_length)).setText("30");
		}
		// Scrolling to the end and back to 5 makes the list hand the typed rows' views to other
		// chambers.
		lv.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		lv.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		// Makes sure the list has moved off the top, so the rows checked below are reused views.
		assertTrue(lv.getFirstVisiblePosition() > 0);
		for (int i = 0; i < lv.getChildCount(); i++) {
			assertEquals("", ((EditText) lv.getChildAt(i).findViewById(R.id.et_length)).getText().toString());
		}
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Back at the top, chamber 0 again shows the "30" kept for it.
		assertEquals("30", ((EditText) lv.getChildAt(0).findViewById(R.id.et_length)).getText().toString());
	}

	@Test
	public void emptyInputToastsAndSavesNothing() {
		FishBowlWaterActivity a = open(R.id.fish_tank_btn, FishBowlWaterActivity.class);
		int before = DBHelper.getInstance(a).query_fishBowl().getCount();
		// An empty width makes the input invalid. result_tv stays empty, the toast asks for a
		// valid number, and the table count is unchanged.
		tank(a, "60", "", "40");
		assertEquals("", result(a));
		assertEquals("请输入有效的数字", ShadowToast.getTextOfLatestToast());
		assertEquals(before, DBHelper.getInstance(a).query_fishBowl().getCount());
	}
}
