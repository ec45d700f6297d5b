/*
 * Robolectric tests of the encyclopedia. They cover ListviewFragment browsing category levels
 * inside a bare FragmentActivity, BaiKeXiangQingActivity showing one article named by its extras,
 * and BaikeSearchActivity listing matches. The search screen also opens a result and keeps the
 * keyword in the local FinalDb store. Lists and pages fill only after the fake backend answers, so
 * each test waits on the main looper with TestSupport.idleUntil before asserting. The ids and
 * titles checked are the backend's jinyu data.
 */
package com.dordeno.ldgsy.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.bean.SearchBean;
import com.dordeno.ldgsy.tools.FinalDbUtil;
import com.dordeno.ldgsy.util.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaikeTest {

	/**
	 * Reads a row's title through the adapter rather than a row view, so it works for rows that
	 * are not laid out. Rows must hold Article items or the cast fails.
	 */
	private static String title(ListView list, int row) {
		return ((Article) list.getAdapter().getItem(row)).getTitle();
	}

	/** The site's first-level categories; one loads its second level; a header its third and fourth. */
	@Test
	public void browseCategoriesToAnArticle() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		TestSupport.chooseSite(host, "jinyu");
		// A plain FragmentActivity hosts the fragment apart from MainActivity;
		// executePendingTransactions makes the commit take effect at once so the fragment's views
		// can be found.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ListviewFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final ListView first = (ListView) host.findViewById(R.id.listview1_baike);
		// Waits until all three first-level categories in the fixture are listed.
		TestSupport.idleUntil(() -> first.getAdapter().getCount() == 3);
		assertEquals("兰寿", title(first, 0));
		assertEquals("5", ((Article) first.getAdapter().getItem(0)).getCountarticles());

		// A null view still reaches the list's item click listener, with position 0.
		first.performItemClick(null, 0, 0);
		final ListView second = (ListView) host.findViewById(R.id.listview2_baike);
		// Waits on both conditions, so neither a visible empty list nor rows in a hidden list
		// pass.
		TestSupport.idleUntil(() -> second.getVisibility() == View.VISIBLE && second.getAdapter().getCount() > 0);
		// the category's own article, then its two second-level categories
		assertEquals(3, second.getAdapter().getCount());
		assertEquals("兰寿简介", title(second, 0));
		assertEquals("兰寿品系", title(second, 1));

		// Row 1 is a second-level category, not the article at row 0, so the click shows the
		// expandable list instead of starting an activity.
		second.performItemClick(null, 1, 1);
		ExpandableListView expand = (ExpandableListView) host.findViewById(R.id.expandlistview_baike);
		assertEquals(View.VISIBLE, expand.getVisibility());
		ExpandableListAdapter groups = expand.getExpandableListAdapter();
		// the article of 兰寿品系 and its third-level categories 日本兰寿 and 中国兰寿 with one article each
		assertEquals(3, groups.getGroupCount());
		assertEquals(1, groups.getChildrenCount(1));
		// A null convertView makes the adapter build a fresh row for group 1, child 0.
		View child = groups.getChildView(1, 0, true, null, expand);
		assertEquals("日本兰寿的特征", ((TextView) child.findViewById(R.id.text1_listview2_item)).getText().toString());

		// 中国兰寿 opened too: the row bound first still opens its own article
		groups.getChildView(2, 0, true, null, expand);
		// The click must give aid 103, the article of the row bound first, not the one bound to
		// group 2 afterwards.
		child.performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(BaiKeXiangQingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("jinyu", intent.getStringExtra("sitemark"));
		assertEquals("103", intent.getStringExtra("aid"));
		assertEquals("日本兰寿的特征", intent.getStringExtra("title"));
	}

	/** The article named by the extras, its title in the bar and its text in the page. */
	@Test
	public void readAnArticle() {
		// The detail screen takes the key sitemark in lower case, while the search screen below
		// takes siteMark.
		Intent intent = new Intent().putExtra("sitemark", "jinyu").putExtra("aid", "107").putExtra("title", "金鱼换水的方法");
		BaiKeXiangQingActivity a = Robolectric.buildActivity(BaiKeXiangQingActivity.class, intent).setup().get();
		assertEquals("金鱼换水的方法", ((TextView) a.findViewById(R.id.title_baikexiangqing)).getText().toString());
		final ShadowWebView page = shadowOf((WebView) a.findViewById(R.id.webview_baikexiangqing));
		// The article text reaches the WebView through loadDataWithBaseURL after the backend
		// answers, so the test waits until that call is recorded.
		TestSupport.idleUntil(() -> page.getLastLoadDataWithBaseURL() != null);
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("每周换水三分之一"));
	}

	/** The site's matching articles and categories; a result opens its article; the keyword is kept. */
	@Test
	public void searchOpensAnArticle() {
		Intent intent = new Intent().putExtra("siteMark", "jinyu").putExtra("searchtxt", "兰寿");
		BaikeSearchActivity a = Robolectric.buildActivity(BaikeSearchActivity.class, intent).setup().get();
		final ListView results = (ListView) a.findViewById(R.id.listview_baikesearch);
		TestSupport.idleUntil(() -> results.getAdapter().getCount() > 0);
		assertEquals(5, results.getAdapter().getCount());
		TextView categories = (TextView) a.findViewById(R.id.category_baikesearch);
		// The category names follow the 相关分类： prefix, joined by 、.
		assertEquals("相关分类：兰寿、兰寿品系、日本兰寿、中国兰寿、兰寿繁殖", categories.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.none_baikesearch).getVisibility());

		// With no convertView, getView builds row 0 together with its click listener, and clicking
		// it starts the detail screen for that result.
		results.getAdapter().getView(0, null, results).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BaiKeXiangQingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("aid"));
		assertEquals("兰寿简介", next.getStringExtra("title"));

		@SuppressWarnings("unchecked")
		List<SearchBean> kept = (List<SearchBean>) FinalDbUtil.getInstance(a).FindAll(SearchBean.class);
		assertEquals("兰寿", kept.get(kept.size() - 1).getKeyWord());
	}

	/** A keyword of another site finds nothing here: the empty notice, no rows, no categories. */
	@Test
	public void searchWithNoHit() {
		Intent intent = new Intent().putExtra("siteMark", "jinyu").putExtra("searchtxt", "小丑鱼");
		BaikeSearchActivity a = Robolectric.buildActivity(BaikeSearchActivity.class, intent).setup().get();
		final View none = a.findViewById(R.id.none_baikesearch);
		// The notice turning visible marks that the answer has arrived; only then are the empty
		// list and hidden categories checked.
		TestSupport.idleUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) a.findViewById(R.id.listview_baikesearch)).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.category_baikesearch).getVisibility());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
