/*
 * Builds a ViewPager whose adapter creates one ImageView page per URL when it is needed and
 * removes it when the pager releases it. The image itself comes from the shared ImageLoader. The
 * page-change listener and the first call both go through showIndex, so the counter follows the
 * current page.
 */
package com.dordeno.ldgsy.activity.post;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A post's pictures full size, one a page: extra "imglist" holds every picture's URL, "imglist1"
 * the tapped one, where the pages start. The bar shows "n/count"; tapping a picture closes.
 */
public class PictureViewActivity extends BaseActivity {

	private ArrayList<String> imgList;
	private TextView indexTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_view_layout);
		imgList = getIntent().getStringArrayListExtra("imglist");
		// A missing extra becomes an empty list, so getCount and indexOf below still work.
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		// indexOf gives -1 when the tapped URL is absent or null, and Math.max then starts at the
		// first page. A tapped URL third in the list starts at index 2, shown as 3/n.
		int start = Math.max(0, imgList.indexOf(getIntent().getStringExtra("imglist1")));
		indexTxt = (TextView) findViewById(R.id.picture_index);
		ViewPager pager = (ViewPager) findViewById(R.id.picture_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its ImageView, so identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(PictureViewActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_CENTER);
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(imgList.get(position), page);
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
				showIndex(position);
			}
		});
		// false switches without scrolling. Setting the page that is already current (0) fires no
		// selection event, so showIndex sets the counter directly.
		pager.setCurrentItem(start, false);
		showIndex(start);
	}

	private void showIndex(int position) {
		// Counts from 1: position 0 of 4 pictures shows 1/4.
		indexTxt.setText((position + 1) + "/" + imgList.size());
	}
}
