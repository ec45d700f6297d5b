/*
 * Lists thread search results a page at a time. onCreate sets up the list and calls load(1), and
 * each load-more pull calls load(page + 1). In each load, the task's get() fills newList, and
 * update() appends it to list, which the adapter and the click listener both read. page moves
 * forward only when a page brings rows, so it always names the last page that had results.
 */
package com.dordeno.ldgsy.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.adapter.MyPostAdapter;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Thread search results. The query comes as the extras "type" ("forum") and "edittext"; the
 * results (SEARCH_SRCH_URL, read by Get_Data_Util.getSearchList) load a page at a time, and a
 * result opens its thread.
 */
public class SearchDisplayActivity extends BaseActivity {

	private AbPullListView listView;
	private TextView none;
	private MyPostAdapter adapter;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Written by get() and read by the update() that follows it, so it only ever holds the most
	 * recently fetched page.
	 */
	private List<Map<String, String>> newList;
	/** The last page shown. */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_display);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		((TextView) findViewById(R.id.search_display_title)).setText(getIntent().getStringExtra("edittext"));
		findViewById(R.id.search_display_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		none = (TextView) findViewById(R.id.search_display_none);
		listView = (AbPullListView) findViewById(R.id.search_display_list);
		// Only paging down is offered, which is why onRefresh below is left empty.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		adapter = new MyPostAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is the result's index; position also counts the pull header.
				Intent intent = new Intent(SearchDisplayActivity.this, PostWebViewActivity.class);
				intent.putExtra("tid", list.get((int) id).get("tid"));
				startActivity(intent);
				overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			}
		});
		listView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// When a page comes back empty, page does not move, so the next pull asks for the
				// same page again. For example, with page 3 shown and page 4 empty, the next pull
				// asks for 4 again.
				load(page + 1);
			}
		});
		// Pages count from 1, and page stays 0 until the first page has rows.
		load(1);
	}

	/** Fetches page n off the main thread; an empty page ends the list. */
	private void load(final int n) {
		// The site is the one saved under "siteMark" in the "zdian" preferences, or the default
		// resource when none is saved.
		final String siteMark = getSharedPreferences("zdian", MODE_PRIVATE).getString("siteMark",
				getString(R.string.default_sitemark));
		final String auth = LoginStatus.getInstance(this).getAuth();
		AbTaskItem item = new AbTaskItem();
		item.callback = new AbTaskCallback() {
			@Override
			public void get() {
				// Keys and values pair up by index: kw is the "edittext" extra, search_type is the
				// "type" extra, page is n, and search_submit is always "1".
				newList = Get_Data_Util.getSearchList(
						new String[] {"url", "sitemark", "search_submit", "auth", "kw", "search_type", "page"},
						new String[] {API_ADDRESS.SEARCH_SRCH_URL, siteMark, "1", auth,
								getIntent().getStringExtra("edittext"), getIntent().getStringExtra("type"),
								String.valueOf(n)}, SearchDisplayActivity.this);
			}

			@Override
			public void update() {
				// An empty page adds nothing and leaves page as it was.
				if (newList.size() > 0) {
					page = n;
					list.addAll(newList);
					adapter.notifyDataSetChanged();
				}
				// Passes true only when this page had rows.
				listView.stopLoadMore(newList.size() > 0);
				// The empty notice looks at all rows so far, so an empty later page leaves the
				// earlier results on screen.
				none.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
		AbTaskQueue.getInstance().execute(item);
	}
}
