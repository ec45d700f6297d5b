/*
 * Tests the collect star on the thread screen against the test backend's favourites. The star's
 * state is read from the drawable resource it was created from, and the backend's favorites array
 * is checked after each click. The steps must run in order: a click while signed out, a collect
 * after login, a reopen that shows the thread as collected, an uncollect, and then a request that
 * fails.
 */
package com.dordeno.ldgsy.activity.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectStarTest {

	/**
	 * Robolectric's shadow records the resource id each drawable was built from, so this reads
	 * which star image is showing.
	 */
	private static int shown(ImageView star) {
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The progress bar going to GONE is taken as the sign that the thread's first page has loaded.
	 */
	private static PostWebViewActivity read(String tid) {
		PostWebViewActivity a = Robolectric.buildActivity(PostWebViewActivity.class, new Intent().putExtra("tid", tid)).setup().get();
		TestSupport.idleUntil(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return a;
	}

	/** The star asks for login; signed in it collects (favid) and uncollects; a failed request says so. */
	@Test
	public void starTogglesTheFavourite() {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
		PostWebViewActivity a = read("1");
		ImageView star = (ImageView) a.findViewById(R.id.post_collect_id);
		assertEquals(R.drawable.post_collect_selector, shown(star));

		star.performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		TestSupport.login(app, "鱼友甲");
		// optJSONArray hands back the array object stored in the backend data, so its length can
		// be read again after each click.
		JSONArray favorites = TestSupport.backend().data("favourites").optJSONArray("favorites");
		star.performClick();
		TestSupport.idleUntil(() -> shown(star) == R.drawable.post_collect_pitchon);
		// The favourites start with two entries, so a collect appends the thread at index 2 and
		// the length becomes 3.
		assertEquals(3, favorites.length());
		assertEquals("1", favorites.optJSONObject(2).optString("id"));
		assertEquals("新手养金鱼的十个问题", favorites.optJSONObject(2).optString("title"));
		// the thread opened again shows it collected
		assertEquals(R.drawable.post_collect_pitchon, shown((ImageView) read("1").findViewById(R.id.post_collect_id)));

		// A click on a collected thread deletes it, sending the favid the backend gave it ("3"),
		// and the length falls back to 2.
		star.performClick();
		TestSupport.idleUntil(() -> shown(star) == R.drawable.post_collect_selector);
		assertEquals(2, favorites.length());
		assertEquals("3", TestSupport.backend().calls("myfavorite/delete").get(0).param("favid"));

		// an answer that is no JSON fails the request
		TestSupport.backend().onPath("/api.php", c -> new byte[] { 'x' });
		// Every /api.php answer is now the single byte 'x', so the request fails and the star must
		// stay uncollected.
		star.performClick();
		TestSupport.idleUntil(() -> "收藏失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.post_collect_selector, shown(star));
	}
}
