package com.dordeno.ldgsy.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.widget.ForumTabContentView;

/**
 * A board's threads. The board comes as the bundle extra "mBundle" (int fid, String fname). Each
 * tab is a ForumTabContentView made on its first showing with the tab's extra list arguments: all
 * threads, the digest ones, and the bounty ones (shown with their reward). The sort applies to the
 * tab shown.
 */
public class AcedragonForumContentActivity extends BaseActivity {

	/** Extra list arguments of the tabs, in order; the last tab is the bounty (help) one. */
	private static final String[] EXTRAS = {"", "&filter=digest", "&filter=reward"};
	private static final int[] TABS = {R.id.forum_content_tab_all, R.id.forum_content_tab_digest,
			R.id.forum_content_tab_reward};

	private FrameLayout pages;
	private ForumTabContentView[] tabViews = new ForumTabContentView[EXTRAS.length];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_content);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		Bundle bundle = getIntent().getBundleExtra("mBundle");
		((TextView) findViewById(R.id.forum_content_title)).setText(bundle.getString("fname"));
		findViewById(R.id.forum_content_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pages = (FrameLayout) findViewById(R.id.forum_content_pages);
		for (int i = 0; i < TABS.length; i++) {
			final int tab = i;
			findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		findViewById(R.id.forum_content_sort_lastpost).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabViews[current].refresh("lastpost");
			}
		});
		findViewById(R.id.forum_content_sort_dateline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabViews[current].refresh("dateline");
			}
		});
		showTab(0);
	}

	private void showTab(int tab) {
		if (tabViews[tab] == null) {
			tabViews[tab] = new ForumTabContentView(this, EXTRAS[tab], tab == EXTRAS.length - 1);
			// The tab's list fills the page.
			tabViews[tab].getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			pages.addView(tabViews[tab], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		current = tab;
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == tab);
			if (tabViews[i] != null) {
				tabViews[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Threads read meanwhile are greyed.
		for (ForumTabContentView view : tabViews) {
			if (view != null) {
				view.notifyAdapter();
			}
		}
	}
}
