package com.dordeno.ldgsy.activity.common;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WellcomeActivityTest {

	@Test
	public void launcherReachesTheMainScreen() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("zdian", MODE_PRIVATE).edit()
				.putBoolean("firstenter", false).commit();
		WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash opened no screen", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		main.findViewById(com.dordeno.ldgsy.R.id.main_tab_mine).performClick();
		assertEquals("我的", main.mTabHost.getCurrentTabTag());
	}
}
