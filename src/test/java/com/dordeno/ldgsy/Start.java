package com.dordeno.ldgsy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.dordeno.ldgsy.activity.common.GuideActivity;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.activity.common.SiteSelectActivity;
import com.dordeno.ldgsy.activity.common.WellcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (README: "Start the app"): launches the launcher activity, runs
 * the main looper through the splash and the update check, follows each screen the app opens,
 * prints it and saves a PNG of it under target/screens/. On a first start it goes on as a person
 * would: through the guide's last page, picking the first site, then each tab of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		File screens = new File("target/screens");
		screens.mkdirs();
		Activity activity = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
		for (int step = 1; activity != null && step <= 5; step++) {
			System.out.println("START reached " + activity.getClass().getSimpleName());
			settle(4);
			save(activity, new File(screens, step + "_" + activity.getClass().getSimpleName() + ".png"));
			if (activity instanceof GuideActivity) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				activity.findViewById(R.id.guide_start).performClick();
			} else if (activity instanceof SiteSelectActivity) {
				GridView sites = (GridView) activity.findViewById(R.id.site_grid);
				sites.performItemClick(sites.getChildAt(0), 0, 0);
			} else if (activity instanceof MainActivity) {
				for (int tab : new int[] { R.id.main_tab_message, R.id.main_tab_discovery, R.id.main_tab_mine }) {
					activity.findViewById(tab).performClick();
					settle(2);
					String name = ((MainActivity) activity).mTabHost.getCurrentTabTag();
					System.out.println("START tab " + name);
					save(activity, new File(screens, step + "_MainActivity_" + name + ".png"));
				}
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/** Runs the main looper for the given seconds of app time, letting background answers in. */
	private static void settle(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("START saved " + file);
	}
}
