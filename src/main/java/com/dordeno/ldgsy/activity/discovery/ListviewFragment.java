package com.dordeno.ldgsy.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.ExpandAdapter;
import com.dordeno.ldgsy.adapter.ListviewAdapter2;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Article;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.OneData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The encyclopedia of the chosen site. The left list holds its first-level categories; tapping one
 * loads its articles and second-level categories into the right list (ListviewAdapter2). Tapping a
 * second-level category shows its articles and third-level categories with theirs (ExpandAdapter);
 * tapping an article opens BaiKeXiangQingActivity.
 */
public class ListviewFragment extends Fragment {

	private ListView listview1;
	private ListView listview2;
	private ExpandableListView expandListview;
	private ProgressBar progressBar;

	private String sitemark;
	private List<OneData> onedataList = new ArrayList<OneData>();
	/** Rows of the left list: one category header per first-level category. */
	private List<Article> firstList = new ArrayList<Article>();
	/** Rows of the right list: parse234data's list1. */
	private List<Article> secondList = new ArrayList<Article>();
	/** parse234data's list2 (level three) and list3 (level four) of the loaded category. */
	private List<Article> thirdList = new ArrayList<Article>();
	private List<Article> fourthList = new ArrayList<Article>();
	private ListviewAdapter2 adapter1;
	private ListviewAdapter2 adapter2;

	/** 0: the first level arrived; 1: a category is loading; 2: the category arrived. */
	Handler handler1 = new DataHandler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_fragment, container, false);
		listview1 = (ListView) view.findViewById(R.id.listview1_baike);
		listview2 = (ListView) view.findViewById(R.id.listview2_baike);
		expandListview = (ExpandableListView) view.findViewById(R.id.expandlistview_baike);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_baike);

		adapter1 = new ListviewAdapter2(getActivity(), firstList);
		listview1.setAdapter(adapter1);
		listview1.setOnItemClickListener(new FirstItemClick());
		adapter2 = new ListviewAdapter2(getActivity(), secondList);
		listview2.setAdapter(adapter2);
		listview2.setOnItemClickListener(new SecondItemClick());

		sitemark = getActivity().getSharedPreferences("zdian", Context.MODE_PRIVATE)
				.getString("siteMark", getString(R.string.default_sitemark));
		new Loader(API_ADDRESS.BAIKE_DAOHANG + sitemark, 0).start();
		return view;
	}

	/** Loads the first-level category at position of the left list, with its levels two to four. */
	void getdata(int position) {
		OneData oneData = onedataList.get(position);
		sitemark = oneData.getSitemark();
		new Loader(API_ADDRESS.BAIKE_CATEGORY + oneData.getCatid() + "&sitemark=" + sitemark, 2).start();
	}

	/** Fetches url off the main thread and hands the parsed map to handler1 as message what. */
	class Loader extends Thread {
		private String url;
		private int what;
		private Context context;

		Loader(String url, int what) {
			this.url = url;
			this.what = what;
			context = getActivity();
		}

		@Override
		public void run() {
			Map<String, Object> map;
			if (what == 0) {
				map = Get_Data_Util.parse1data(url, context);
			} else {
				map = Get_Data_Util.parse234data(url, context);
			}
			handler1.obtainMessage(what, map).sendToTarget();
		}
	}

	class DataHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<OneData> list = (List<OneData>) ((Map<String, Object>) msg.obj).get("onedata_list");
				if (list != null) {
					onedataList = list;
					firstList.clear();
					for (OneData oneData : list) {
						firstList.add(new Article(null, oneData.getName(), null, null, oneData.getCountarticles(), null));
					}
					adapter1.notifyDataSetChanged();
				}
				break;
			case 1:
				listview2.setVisibility(View.GONE);
				expandListview.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 2:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				secondList.clear();
				thirdList.clear();
				fourthList.clear();
				if (map.get("list1") != null) {
					secondList.addAll((List<Article>) map.get("list1"));
					thirdList.addAll((List<Article>) map.get("list2"));
					fourthList.addAll((List<Article>) map.get("list3"));
				}
				adapter2.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/** A first-level category: the right list gives way to the spinner until it has loaded. */
	class FirstItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			handler1.sendEmptyMessage(1);
			getdata(position);
		}
	}

	/**
	 * An article opens; a second-level category replaces the right list with its own articles and
	 * third-level categories (the rows of list2 and list3 named after it).
	 */
	class SecondItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Article article = secondList.get(position);
			if (article.getAid() != null) {
				Intent intent = new Intent(getActivity(), BaiKeXiangQingActivity.class);
				intent.putExtra("sitemark", sitemark);
				intent.putExtra("aid", article.getAid());
				intent.putExtra("title", article.getTitle());
				startActivity(intent);
				return;
			}
			List<Article> groups = new ArrayList<Article>();
			for (Article a : thirdList) {
				if (a.getTitle().equals(article.getTitle())) {
					groups.add(a);
				}
			}
			List<Article> children = new ArrayList<Article>();
			for (Article a : fourthList) {
				if (a.getTitle().equals(article.getTitle())) {
					children.add(a);
				}
			}
			expandListview.setAdapter(new ExpandAdapter(getActivity(), groups, children, sitemark));
			listview2.setVisibility(View.GONE);
			expandListview.setVisibility(View.VISIBLE);
		}
	}
}
