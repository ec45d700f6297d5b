/*
 * Robolectric test of MainActivity's discovery tab. Four rows start their screens, paired with
 * their activity classes by index. The encyclopedia row instead puts ListviewFragment into
 * discovery_content, and Back removes it.
 */
package com.dordeno.ldgsy.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.activity.discovery.calculator.FreshWaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTabTest {

	/** The discovery tab: a row per screen; the encyclopedia opens over the rows and Back closes it. */
	@Test
	public void rowsOpenTheDiscoveryScreens() {
		TestSupport.chooseSite(RuntimeEnvironment.getApplication(), "jinyu");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((RadioButton) main.findViewById(R.id.main_tab_discovery)).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_discovery).getVisibility());

		// rows and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] rows = { R.id.discovery_credit_mall, R.id.discovery_task, R.id.discovery_neighbor, R.id.discovery_fresh_water };
		Class<?>[] screens = { CreditMallActivity.class, TaskActivity.class, NeighbooFriendActivity.class, FreshWaterActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		main.findViewById(R.id.discovery_baike).performClick();
		// Runs the pending fragment transaction so the fragment's list exists when looked up.
		main.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(main.findViewById(R.id.discovery_content).findViewById(R.id.listview1_baike));
		main.onBackPressed();
		main.getSupportFragmentManager().executePendingTransactions();
		// After Back the list is gone from the whole activity, not only from its container.
		assertNull(main.findViewById(R.id.listview1_baike));
	}
}
