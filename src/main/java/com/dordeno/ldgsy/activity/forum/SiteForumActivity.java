/*
 * Shows the list of sites, and shows the boards of the selected site in ForumListFragment,
 * switching both on a tap. Sites are first read from the local database cache, and every branch of
 * onCreate also requests them from SITE_SELECT; initSiteData replaces both the cache and the list
 * with the reply. Boards for the current siteMark are posted to the fragment under the
 * "forum_list" tag, taken from the cache when it has any and from the server otherwise. The
 * selected site is kept in siteMark, cur_position and the "zdian" preferences, and the back button
 * posts siteMark under "change_site".
 */
package com.dordeno.ldgsy.activity.forum;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.GsonInstrumentation;
import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.bean.ForumBean;
import com.dordeno.ldgsy.bean.SiteBean;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.tools.FinalDbUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SiteForumActivity extends BaseActivity {

	private SharedPreferences sharedp;
	/**
	 * MyAdapter reads this field on every call, so replacing it and then notifying the adapter is
	 * enough to refresh the rows.
	 */
	private ArrayList<SiteBean> list = new ArrayList<SiteBean>();
	/**
	 * Row last tapped on this screen; it stays -1 until the first switch of site.
	 */
	private int cur_position = -1;
	/**
	 * Sitemark of the active site, first read from preferences with the default sitemark string as
	 * fallback.
	 */
	private String siteMark;
	private FragmentTransaction ft;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_forum);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		sharedp = this.getSharedPreferences("zdian", MODE_PRIVATE);
		siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
		ForumListFragment forumListFragment = new ForumListFragment();
		ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.id_forum_list, forumListFragment).commit();
		// The fragment subscribes to "forum_list" now, before the cached boards are posted below.
		getSupportFragmentManager().executePendingTransactions();
		// Registration comes before any request here, so the "site_list" reply can reach
		// initSiteData.
		EventBus.getDefault().register(this);
		// Must run before the cache is read, because it creates the adapter that is notified just
		// below.
		initView();

		// When the cache is empty or its first entry has no domain, only the request is sent.
		// Otherwise the cached sites are shown at once and then refreshed by the same request.
		list = (ArrayList<SiteBean>) FinalDbUtil.getInstance(this).FindAll(
				SiteBean.class);
		if (list.size() == 0) {
			DataUtil.getData(this, API_ADDRESS.SITE_SELECT, "site_list");
		} else {
			if (TextUtils.isEmpty(list.get(0).getDomain())) {
				DataUtil.getData(this, API_ADDRESS.SITE_SELECT, "site_list");
			} else {
				SiteForumActivity.this.adapter.notifyDataSetChanged();
				DataUtil.getData(this, API_ADDRESS.SITE_SELECT, "site_list");
			}
		}

		// Cached boards are posted straight to the fragment. Without them, the forum endpoint is
		// queried with type=forum and this sitemark, and the reply uses the same tag.
		ArrayList<ForumBean> fList = (ArrayList<ForumBean>) FinalDbUtil
				.getInstance(this).FindForum(siteMark);
		if (fList.size() > 0) {
			EventBus.getDefault().post(fList, "forum_list");
		} else {
			DataUtil.getData(
					this,
					API_ADDRESS.FORUM.concat("&type=forum&sitemark=").concat(
							siteMark), "forum_list");
		}

	}

	private void initView() {
		LinearLayout back = (LinearLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tells subscribers which site is now active before closing.
				EventBus.getDefault().post(siteMark, "change_site");
				finish();
			}

		});

		final ListView listView = (ListView) findViewById(R.id.id_site_listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDivider(null);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping the site that is already active does nothing.
				if (!siteMark.equals(list.get(position).getSitemark())) {
					cur_position = position;
					siteMark = list.get(position).getSitemark();
					// 站点切换时，保存
					sharedp.edit().putString("siteMark", siteMark).commit();
					// Each value is written through its own editor and commit, so the four writes
					// happen one after another.
					sharedp.edit().putString("siteName", list.get(position)
							.getName()).commit();
					sharedp.edit().putString("siteIcon", list.get(position)
							.getIcon()).commit();
					sharedp.edit().putString("domain", list.get(position)
							.getDomain()).commit();
					// Checks the row in single-choice mode; the coloured highlight itself comes
					// from getView comparing against cur_position and siteMark.
					listView.setItemChecked(position, true);
					ArrayList<ForumBean> fList = (ArrayList<ForumBean>) FinalDbUtil
							.getInstance(SiteForumActivity.this).FindForum(
									siteMark);
					if (fList.size() > 0) {
						EventBus.getDefault().post(fList, "forum_list");
					} else {
						DataUtil.getData(SiteForumActivity.this, API_ADDRESS.FORUM
								.concat("&type=forum&sitemark=").concat(
										siteMark), "forum_list");
					}
				}
			}

		});
	}

	@Subscriber(tag = "site_list")
	public void initSiteData(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			Gson gson = new Gson();
			String g;
			if (!(jsonArray instanceof JSONArray)) {
				g = jsonArray.toString();
			} else {
				g = JSONArrayInstrumentation.toString(jsonArray);
			}
			Type type = new TypeToken<ArrayList<SiteBean>>() {
			}.getType();
			list = (ArrayList<SiteBean>) (!(gson instanceof Gson) ? gson.fromJson(g, type)
					: GsonInstrumentation.fromJson(gson, g, type));
			// The cache is cleared before saving, so afterwards it holds only the sites from this
			// reply.
			FinalDbUtil.getInstance(this).delAll(SiteBean.class);
			for (SiteBean sb : list) {
				FinalDbUtil.getInstance(this).save(sb);
			}
			// Only a JSONException is caught. If the content array is missing, the previous list
			// and cache stay as they were.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call.
			View view = inflater.inflate(R.layout.item_site_select, parent,
					false);
			TextView tv = (TextView) view.findViewById(R.id.id_site);
			tv.setText(list.get(position).getName());
			// A row is highlighted when it is the last-tapped position or when its sitemark equals
			// siteMark. On first open only the second test can match, because cur_position is -1.
			if (position == cur_position) {
				tv.setTextColor(Color.parseColor("#18B6FF"));
				view.setBackgroundResource(R.drawable.bg_site_select);
			} else {
				if (siteMark.equals(list.get(position).getSitemark())) {
					tv.setTextColor(Color.parseColor("#18B6FF"));
					view.setBackgroundResource(R.drawable.bg_site_select);
				}
			}
			return view;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
