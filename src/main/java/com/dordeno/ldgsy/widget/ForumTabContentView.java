/*
 * Shows one sub-category tab of a forum board: a pull list of threads, topped by a collapsible
 * list of pinned threads and two section headers. The constructor builds the views, then runs
 * topItem (pinned threads) and item1 (page one) on the shared task queue. Pull-to-refresh reruns
 * item1, which replaces the list; load-more runs item2, which appends the next page. Each task's
 * get fetches and parses into a field that its update then applies to the views, so
 * mNewForumsContentList and topList carry results between the two halves. Taps on either list open
 * the thread in PostWebViewActivity by its tid.
 */
package com.dordeno.ldgsy.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.adapter.ForumsContentListAdapter;
import com.dordeno.ldgsy.adapter.ForumsContentTopAdapter;
import com.dordeno.ldgsy.bean.ForumsContentInfo;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *	版块子分类Tab内容
 */
public class ForumTabContentView extends LinearLayout
{
	private View bodyView;
	public AbPullListView mAbPullListView;
	private FrameLayout forum_pb_layout;
	private SharedPreferences sharedp;
	private View topView, view_top_footer, view_topHeader, view_bodyHeader;
	private TextView tv_topHeader, tv_bodyHeader;
	private ForumsContentTopAdapter topAdapter;
	private MyListView topListView;
	private List<Map<String, String>> topList;
	public ForumsContentListAdapter mCommentContentListViewAdapter = null;
	public List<ForumsContentInfo> mForumsContentList = null;
	private List<ForumsContentInfo> mNewForumsContentList = null;
	private boolean isExpand = false;
	private String extraUrlArgs;
	private boolean ifHelpPost;

	/**
	 * extra is appended verbatim to every thread-list URL; isHelpPost is passed on to the list
	 * adapter.
	 */
	public ForumTabContentView(Activity activity, String extra, boolean isHelpPost)
	{
		super(activity);
		// Set before init, because init hands ifHelpPost to the adapter it creates.
		ifHelpPost = isHelpPost;
		// Field initializers below, such as mAbTaskQueue = null and mfid = 0, have already run
		// right after super(), so the values init assigns are not overwritten.
		init(activity, extra);
		addView(bodyView);
		// Listeners are registered last since they need topListView and view_top_footer from init.
		regListener(activity);
	}

	private void init(Activity activity, String extra)
	{
		view_topHeader = inflate(activity, R.layout.header, null);
		view_bodyHeader = inflate(activity, R.layout.header, null);
		tv_topHeader = (TextView) view_topHeader.findViewById(R.id.tv_header);
		tv_topHeader.setText("置顶主题");
		tv_bodyHeader = (TextView) view_bodyHeader.findViewById(R.id.tv_header);
		tv_bodyHeader.setText("版块主题");

		topView = inflate(activity, R.layout.top_post_layout, null);
		topListView = (MyListView) topView.findViewById(R.id.top_post);
		topList = new ArrayList<Map<String, String>>();
		topAdapter = new ForumsContentTopAdapter(activity, topList, 0);
		topListView.addHeaderView(view_topHeader);
		topListView.setAdapter(topAdapter);
		view_top_footer = inflate(activity, R.layout.toplist_footer, null);

		bodyView = inflate(activity, R.layout.newforum_list_items, null);
		
		mAbPullListView = (AbPullListView) bodyView.findViewById(R.id.mListView);
		
		mForumsContentList = new ArrayList<ForumsContentInfo>();
		mCommentContentListViewAdapter = new ForumsContentListAdapter(activity, mForumsContentList, mAbPullListView,ifHelpPost);
		// Header order sets the screen order: the pinned list first, then the board-threads
		// caption, then the thread rows.
		mAbPullListView.addHeaderView(topView);
		mAbPullListView.addHeaderView(view_bodyHeader);
		mAbPullListView.setAdapter(mCommentContentListViewAdapter);
		mAbTaskQueue = AbTaskQueue.getInstance();
		sharedp = activity.getSharedPreferences("zdian", Activity.MODE_PRIVATE);
		forum_pb_layout = (FrameLayout) bodyView.findViewById(R.id.forum_pb_layout);
		// Read before obtainData because every request URL embeds the board id. The launching
		// intent must carry a bundle extra named mBundle, or getBundleExtra yields null and this
		// call throws.
		mfid = activity.getIntent().getBundleExtra("mBundle").getInt("fid");
		mAbPullListView.setPullLoadEnable(true);
		mAbPullListView.setPullRefreshEnable(true);

		obtainData(extra, activity);
	}

	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * topItem loads pinned threads, item1 reloads page one and item2 fetches the next page. Each
	 * keeps the callback set in obtainData, so refresh and the list listener can rerun them.
	 */
	final AbTaskItem topItem = new AbTaskItem();
	final AbTaskItem fishItem = new AbTaskItem();
	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();
	private int mfid = 0;
	/**
	 * Last page requested: item1 resets it to 1, and item2 advances it before fetching and steps
	 * it back if the fetch throws.
	 */
	private int currentPage = 1;
	/**
	 * Sort key put into every thread-list URL; refresh replaces it.
	 */
	private String mSort = "lastpost";

	public void refresh(String sort)
	{
		// Hidden only by item1's update, so the overlay stays until page one of the new sort has
		// arrived.
		forum_pb_layout.setVisibility(View.VISIBLE);
		mSort = sort;
		mAbTaskQueue.execute(topItem);
		mAbTaskQueue.execute(item1);
	}

	private void obtainData(String extra, Activity activity)
	{
		item1.callback = new AbTaskCallback() {
			@Override
			public void update()
			{
				// The list is cleared before the check, so a failed or empty reload leaves it
				// empty, not stale. The progress layer is hidden whatever arrives.
				mForumsContentList.clear();
				if (mNewForumsContentList != null && mNewForumsContentList.size() > 0)
				{
					mForumsContentList.addAll(mNewForumsContentList);
					mCommentContentListViewAdapter.notifyDataSetChanged();
					mAbPullListView.setSelection(0);
					mNewForumsContentList.clear();
				}
				forum_pb_layout.setVisibility(View.GONE);
				mAbPullListView.stopRefresh();
			}

			@Override
			public void get()
			{
				try
				{
					currentPage=1;
					// With fid 12 and the default sort this is TIEZI_LIST + "12&sitemark=" + site
					// mark + "&sort=lastpost" + extra. The site mark comes from the zdian
					// preferences, with default_sitemark as the fallback. No page parameter is
					// sent for page one.
					String contentURL = API_ADDRESS.TIEZI_LIST + mfid + "&sitemark=" + sharedp.getString("siteMark", activity.getString(R.string.default_sitemark)) + "&sort=" + mSort + extra;
					mNewForumsContentList = Get_Data_Util.parseForumContentJSON(contentURL, activity);
				}
				catch (Exception e)
				{

				}
			}
		};

		item2.callback = new AbTaskCallback() {
			@Override
			public void update()
			{
				// Rows are appended, not replaced. The buffer is then cleared so that a later
				// update whose fetch threw before reassigning it does not add these rows again.
				if (mNewForumsContentList != null && mNewForumsContentList.size() > 0)
				{
					mForumsContentList.addAll(mNewForumsContentList);
					mCommentContentListViewAdapter.notifyDataSetChanged();
					mNewForumsContentList.clear();
					// true is passed only when rows were appended, and false when the page came
					// back null or empty.
					mAbPullListView.stopLoadMore(true);
				}
				else
				{
					mAbPullListView.stopLoadMore(false);
				}
			}

			@Override
			public void get()
			{
				try
				{
					currentPage++;
					String contentURL = API_ADDRESS.TIEZI_LIST + mfid + "&page=" + currentPage + "&sitemark=" + sharedp.getString("siteMark", activity.getString(R.string.default_sitemark)) + "&sort=" + mSort + extra;
					mNewForumsContentList = Get_Data_Util.parseForumContentJSON(contentURL, activity);
				}
				catch (Exception e)
				{
					// Rolls the page back so the next load-more asks for the same page again: page
					// 2 goes to 3, the fetch throws, it returns to 2, and the retry requests 3.
					currentPage--;
					if (mNewForumsContentList != null)
					{
						mNewForumsContentList.clear();
					}
				}
			}
		};

		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh()
			{
				mAbTaskQueue.execute(item1);
			}

			@Override
			public void onLoadMore()
			{
				mAbTaskQueue.execute(item2);
			}
		});

		topItem.callback = new AbTaskCallback() {
			@Override
			public void get()
			{
				super.get();
				String contentURL = API_ADDRESS.TOP_TIEZI + mfid + "&sitemark=" + sharedp.getString("siteMark", activity.getString(R.string.default_sitemark));
				// Replaces topList with a new list rather than filling the one given to the
				// adapter, which is why update passes topList into mNotify. The click listener
				// also reads this field, so it sees the latest list.
				topList = Get_Data_Util.parseTopForum(contentURL, activity);
			}

			@Override
			public void update()
			{
				super.update();
				if (topList != null)
				{
					// Up to three pinned threads are shown in full with no footer. More than three
					// show only the first three, plus a footer that toggles the rest.
					if (topList.size() <= 3)
					{
						topListView.setAdapter(topAdapter);
						topAdapter.mNotify(topList, topList.size());
					}
					else
					{
						// The footer count check keeps repeated loads from adding the footer
						// twice.
						if (topListView.getFooterViewsCount() != 1)
						{
							topListView.addFooterView(view_top_footer);
							view_top_footer.setVisibility(View.VISIBLE);
						}
						topListView.setAdapter(topAdapter);
						topAdapter.mNotify(topList, 3);
						((ImageView) view_top_footer.findViewById(R.id.footer_icon)).setImageResource(R.drawable.pull_down);
					}
				}

			}
		};

		mAbTaskQueue.execute(topItem);
		
		mAbTaskQueue.execute(item1);
	}

	private void regListener(Activity activity)
	{
		topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position 0 is the header view
				Map<String, String> tf = topList.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("tid", tf.get("tid"));
				Intent intent = new Intent(activity, PostWebViewActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			}
		});

		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row id is used as the index because position also counts the header rows.
				// This relies on the adapter's item id being its data index; header and footer
				// rows have id -1 and open nothing.
				if (id < 0)
				{
					return;
				}
				// The long row id is turned into an int index into the adapter's data.
				ForumsContentInfo tf = (ForumsContentInfo) mCommentContentListViewAdapter.getItem(Integer.parseInt("" + id));
				Bundle bundle = new Bundle();
				bundle.putString("tid", String.valueOf(tf.getTid()));
				Intent intent = new Intent(activity, PostWebViewActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			}
		});

		view_top_footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Collapsing shrinks the header, so the thread list is scrolled back to its top.
				// Expanding shows every pinned thread and flips the icon to pull_up.
				if (isExpand)
				{
					topAdapter.mNotify(topList, 3);
					((ImageView) view_top_footer.findViewById(R.id.footer_icon)).setImageResource(R.drawable.pull_down);
					isExpand = false;
					mAbPullListView.setSelection(0);
				}
				else
				{
					topAdapter.mNotify(topList, topList.size());
					isExpand = true;
					((ImageView) view_top_footer.findViewById(R.id.footer_icon)).setImageResource(R.drawable.pull_up);
				}
			}
		});
	}

	/**
	 * For callers that change the public mForumsContentList directly and need the rows redrawn.
	 */
	public void notifyAdapter()
	{
		mCommentContentListViewAdapter.notifyDataSetChanged();
	}
}
