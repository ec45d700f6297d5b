/*
 * Covers three start-up flows against the backend replacement. On a first start, the splash leads
 * to the guide, whose page 2 reveals the start button, and that button opens the site choice.
 * Choosing a site stores it in the "zdian" prefs, and a second launch of the splash goes straight
 * to MainActivity. An app version added on the backend keeps the splash waiting behind an update
 * dialog until its negative button is pressed. These flows read only the prefs the app writes and
 * the backend's data.
 */
package com.dordeno.ldgsy.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The guide, the site choice, and the update check at start, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Test
	public void firstStartShowsTheGuideWhoseLastPageLeadsToTheSiteChoice() {
		WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
		// idleUntilStarted moves the clock forward in 100 ms steps, so the splash's delayed start
		// can fire; with empty prefs that start is the guide.
		Intent next = TestSupport.idleUntilStarted(splash);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		View start = guide.findViewById(R.id.guide_start);
		// The start button is hidden on the first page and becomes visible once page 2 is current.
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(SiteSelectActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theChosenSiteIsSavedAndTheNextLaunchGoesStraightToTheMainScreen() {
		SiteSelectActivity select = Robolectric.buildActivity(SiteSelectActivity.class).setup().get();
		final GridView grid = (GridView) select.findViewById(R.id.site_grid);
		// The backend serves four sites; row 1 is built from the adapter so that its label can be
		// read.
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 4);
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("海水", ((TextView) second.findViewById(R.id.site_name)).getText().toString());

		shadowOf(grid).performItemClick(1);
		SharedPreferences zdian = select.getSharedPreferences("zdian", Context.MODE_PRIVATE);
		assertEquals("haishui", zdian.getString("siteMark", null));
		assertEquals("海水", zdian.getString("siteName", null));
		// All four values come from the backend's entry for the chosen site, and firstenter is set
		// to false.
		assertEquals("haishui.forum.example", zdian.getString("domain", null));
		assertFalse(zdian.getBoolean("firstenter", true));
		assertEquals(MainActivity.class.getName(),
				shadowOf(select).getNextStartedActivity().getComponent().getClassName());

		// With firstenter now false in the same prefs, the splash skips the guide.
		WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), TestSupport.idleUntilStarted(splash).getComponent().getClassName());
	}

	@Test
	public void aNewerVersionOnTheServerKeepsTheSplashWithTheUpdateDialog() throws Exception {
		// Adds an entry with force 0 to the backend's version list; the update dialog that the
		// splash shows is what the test asserts.
		TestSupport.backend().core("app_versions").put(new JSONObject()
				.put("version", "1.1").put("url", TestSupport.backend().base() + "download/ldgsy-1.1.apk")
				.put("force", 0).put("desc", "修复若干问题"));
		WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
		// The condition itself moves the clock forward 100 ms on each check, because idleUntil
		// only runs messages that are already due.
		TestSupport.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// While the dialog is showing, the splash starts nothing.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// "以后再说" on an update that isn't forced goes on from the splash (to the guide, on a first start)
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After the dialog is dismissed, the splash carries on as before and opens the guide,
		// since the prefs are still empty.
		assertEquals(GuideActivity.class.getName(), TestSupport.idleUntilStarted(splash).getComponent().getClassName());
	}
}
