/*
 * Runs an encyclopedia search. Each search is started by the search button, by the keyboard's
 * search or enter key, or once from onCreate with the "searchtxt" extra. search() saves the
 * keyword, rebuilds the suggestions, builds the URL with the keyword encoded, and fetches it on a
 * new thread. The parsed map then goes to mHandler, which replaces the article rows and writes the
 * category names.
 */
package com.dordeno.ldgsy.activity.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.adapter.SearchListviewAdapter;
import com.dordeno.ldgsy.bean.SearchBean;
import com.dordeno.ldgsy.tools.FinalDbUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Article;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.OneData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Encyclopedia search (extras siteMark, searchtxt): the matching articles (SearchListviewAdapter)
 * and the names of the matching categories. Each keyword searched is kept as a SearchBean, and the
 * kept keywords, newest first, are offered by the search box.
 */
public class BaikeSearchActivity extends BaseActivity {

	private AutoCompleteTextView searchEdit;
	private TextView categoryText;
	private TextView noneText;
	private String siteMark;
	/**
	 * This list is shared with the adapter, so it is changed in place and never replaced.
	 */
	private List<Article> list = new ArrayList<Article>();
	private SearchListviewAdapter adapter;

	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The map is read by its keys "article", a List of Article, and "onedata", a List of
			// OneData. "onedata" is only read when "article" is present.
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			// Clearing first makes each search replace the one before it. When the map has no
			// "article", the list stays empty.
			list.clear();
			StringBuilder names = new StringBuilder();
			if (map.get("article") != null) {
				list.addAll((List<Article>) map.get("article"));
				for (OneData oneData : (List<OneData>) map.get("onedata")) {
					// The separator goes only between names, so A and B become "A、B".
					names.append(names.length() == 0 ? "" : "、").append(oneData.getName());
				}
			}
			adapter.notifyDataSetChanged();
			categoryText.setText(getString(R.string.baike_search_category) + names);
			// When there are no category names, the whole line is hidden, prefix and all.
			categoryText.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
			// The notice shows only when there are neither articles nor category names.
			noneText.setVisibility(list.isEmpty() && names.length() == 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baike_search);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		siteMark = getIntent().getStringExtra("siteMark");
		searchEdit = (AutoCompleteTextView) findViewById(R.id.edit_baikesearch);
		categoryText = (TextView) findViewById(R.id.category_baikesearch);
		noneText = (TextView) findViewById(R.id.none_baikesearch);
		adapter = new SearchListviewAdapter(this, list, siteMark);
		((ListView) findViewById(R.id.listview_baikesearch)).setAdapter(adapter);

		findViewById(R.id.back_baikesearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_baikesearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(searchEdit.getText().toString().trim());
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search actions come with a null event, so the null check comes before reading
				// the key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search(searchEdit.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		String searchtxt = getIntent().getStringExtra("searchtxt");
		searchEdit.setText(searchtxt);
		// The first search runs at once, with the text from the extra already in the box.
		search(searchtxt);
	}

	private void search(String keyWord) {
		SearchBean sb = new SearchBean();
		sb.setKeyWord(keyWord);
		// The keyword is stored before the request starts, so showHistory offers it straight away.
		FinalDbUtil.getInstance(this).SaveSearchBean(sb);
		showHistory();

		final String url;
		try {
			// The keyword is URL-encoded as UTF-8, so "a b" becomes "a+b". siteMark is appended as
			// it is.
			url = API_ADDRESS.BAIKE_SEARCH + URLEncoder.encode(keyWord, "UTF-8") + "&sitemark=" + siteMark;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this is not expected to run. The checked
			// exception is turned into an unchecked one.
			throw new IllegalStateException(e);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The parsed map goes to the main thread as message 0.
				mHandler.obtainMessage(0, Get_Data_Util.parseSearchdata(url, BaikeSearchActivity.this)).sendToTarget();
			}
		}).start();
	}

	/** The kept keywords, newest first, as the search box's suggestions. */
	@SuppressWarnings("unchecked")
	private void showHistory() {
		List<SearchBean> beans = (List<SearchBean>) FinalDbUtil.getInstance(this).FindAll(SearchBean.class);
		List<String> keyWords = new ArrayList<String>();
		// Reads FindAll's list from its end, so [k1, k2, k3] becomes the suggestions k3, k2, k1.
		for (int i = beans.size() - 1; i >= 0; i--) {
			keyWords.add(beans.get(i).getKeyWord());
		}
		// A fresh adapter is set on each search, so the suggestions include the keyword just
		// saved.
		searchEdit.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, keyWords));
	}
}
