/*
 * Shows the guide images as swipeable full-screen pages and shows the start button only on the
 * last page; GuideClickListener handles the tap. isFirstEnter is read from the zdian preferences
 * before that listener is created with this activity.
 */
package com.dordeno.ldgsy.activity.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dordeno.ldgsy.R;

/**
 * The intro pages shown on the first start. The last page's button (GuideClickListener) leads to
 * the site choice on first entry, else to the main screen.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * These set the page count and order. onPageSelected compares against the last index here, so
	 * a page added at the end moves the button with it.
	 */
	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	/** prefs zdian/firstenter: true until a site has been chosen. */
	boolean isFirstEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Defaults to true when the key was never written.
		isFirstEnter = getSharedPreferences("zdian", MODE_PRIVATE).getBoolean("firstenter", true);

		final Button start = (Button) findViewById(R.id.guide_start);
		start.setOnClickListener(new GuideClickListener(this));
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(GuideActivity.this);
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This runs only when the page changes, so before any swipe the button keeps the
				// visibility the layout gives it.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
