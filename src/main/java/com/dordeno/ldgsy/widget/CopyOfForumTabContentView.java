/*
 * Shows one forum board as a pull-to-refresh list of posts, with a collapsible list of pinned
 * posts nested in its header. Building the view reads the board id from the host activity's
 * intent, then queues a pinned-posts task and a first-page task. Pulling down reruns the first
 * page and pulling up fetches the next page. Each task's get step fetches and parses into a field
 * (topList or mNewForumsContentList), and its update step copies that field into the adapters.
 * Sort order, page number and expand state persist in fields between calls.
 */
package com.dordeno.ldgsy.widget;

import android.app.Activity;
import android.content.Context;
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
 * 版块帖子列表
 */
public class CopyOfForumTabContentView extends LinearLayout {
    private View topView;
    private View view_top_footer;
    private View bodyView;

    private View view_topHeader;
    private View view_bodyHeader;
    private TextView tv_topHeader;
    private TextView tv_bodyHeader;

    /**
     * The outer list; its header rows are topView, which holds the pinned list, and
     * view_bodyHeader.
     */
    public AbPullListView mAbPullListView;

    private FrameLayout forum_pb_layout;


    private SharedPreferences sharedp;

    public ForumsContentListAdapter mCommentContentListViewAdapter = null;
    private ForumsContentTopAdapter topAdapter;

    /**
     * Backing list of the adapter; tasks change it in place and then notify, so replacing it with
     * a new list would detach it from the adapter.
     */
    public List<ForumsContentInfo> mForumsContentList = null;
    /**
     * Carries the latest parsed page from a task's get step to its update step; both item1 and
     * item2 use it.
     */
    private List<ForumsContentInfo> mNewForumsContentList = null;
    private List<Map<String, String>> topList;

    private boolean isExpand = false;//是否展开置顶列表

    private AbTaskQueue mAbTaskQueue = null;

    /**
     * The same task items are reused on every run; their callbacks are set once in obtainData.
     */
    final AbTaskItem topItem = new AbTaskItem();//顶部
    final AbTaskItem fishItem = new AbTaskItem();//精华
    final AbTaskItem item1 = new AbTaskItem();//最新
    final AbTaskItem item2 = new AbTaskItem();//加载更多

    private MyListView topListView;

    /**
     * Read from the host intent in init and put into every request URL.
     */
    private int mfid = 0; //本版块id
    private String extraUrlArgs;//额外的链接参数
    /**
     * item1 resets this to 1 and sends no page parameter; each item2 run raises it by one and
     * sends it as page.
     */
    private int currentPage = 1; // 当前页号

    private boolean ifHelpPost;//是否是求帮板块

    private String mSort = "lastpost";//排序方式，默认最新：lastpost

    /**
     * init must run first because it inflates bodyView and the list views that addView and
     * regListener use.
     */
    public CopyOfForumTabContentView(Activity ctx, String extraUrlArgs, boolean ifHelpPost) {
        super(ctx);
        this.ifHelpPost = ifHelpPost;
        init(ctx, extraUrlArgs);
        addView(bodyView);
        regListener(ctx);
    }

    private void init(final Activity ctx, final String extraUrlArgs) {
        view_topHeader = inflate(ctx, R.layout.header, null);
        view_bodyHeader = inflate(ctx, R.layout.header, null);

        tv_topHeader = (TextView) view_topHeader.findViewById(R.id.tv_header);
        tv_topHeader.setText("置顶主题");

        tv_bodyHeader = (TextView) view_bodyHeader.findViewById(R.id.tv_header);
        tv_bodyHeader.setText("版块主题");

        topView = inflate(ctx, R.layout.top_post_layout, null);
        topListView = (MyListView) topView.findViewById(R.id.top_post);

        topList = new ArrayList<Map<String, String>>();
        topAdapter = new ForumsContentTopAdapter(ctx, topList, 0);
        // The header is added before setAdapter, so in the click handler row position minus one
        // indexes topList.
        topListView.addHeaderView(view_topHeader);
        topListView.setAdapter(topAdapter);

        view_top_footer = inflate(ctx, R.layout.toplist_footer, null);

        bodyView = inflate(ctx, R.layout.newforum_list_items, null);
        mAbPullListView = (AbPullListView) bodyView.findViewById(R.id.mListView);

        mForumsContentList = new ArrayList<ForumsContentInfo>();
        mCommentContentListViewAdapter = new ForumsContentListAdapter(ctx, mForumsContentList, mAbPullListView, ifHelpPost);
        // topView is added first, so the pinned list sits above the board-posts header row.
        mAbPullListView.addHeaderView(topView);
        mAbPullListView.addHeaderView(view_bodyHeader);
        mAbPullListView.setAdapter(mCommentContentListViewAdapter);

        //获取圈任务队列
        mAbTaskQueue = AbTaskQueue.getInstance();
        //获取资源文件
        sharedp = ctx.getSharedPreferences("zdian", Context.MODE_PRIVATE);
        // 初始化加载
        forum_pb_layout = (FrameLayout) bodyView.findViewById(R.id.forum_pb_layout);

        //获取板块id
        mfid = ctx.getIntent().getBundleExtra("mBundle").getInt("fid");

        //设置下拉和上拉按钮可以使用
        mAbPullListView.setPullLoadEnable(true);
        // Pull-up fires onLoadMore and pull-down fires onRefresh on the listener set in
        // obtainData.
        mAbPullListView.setPullRefreshEnable(true);
        //设置监听器并加载数据
        obtainData(extraUrlArgs, ctx);

    }

    //刷新列表使用
    public void refresh(String mSort) {
        // mSort is set before the tasks run, so both requests use the new sort. Only item1's
        // update hides the progress layout.
        forum_pb_layout.setVisibility(View.VISIBLE);
        this.mSort = mSort;
        mAbTaskQueue.execute(topItem);
        mAbTaskQueue.execute(item1);
    }

    private void obtainData(final String parameters, final Activity ctx) {
        //获取置顶帖子
        topItem.callback = new AbTaskCallback() {

            @Override
            public void get() {
                super.get();
                //拼装置顶链接，获取置顶信息
                String contentURL = API_ADDRESS.TOP_TIEZI +
                        mfid + "&sitemark=" + sharedp.getString("siteMark", ctx.getString(R.string.default_sitemark));
                // The URL is the board id plus the site mark from the zdian preferences, falling
                // back to the default_sitemark string. The result replaces the topList field, and
                // the click handler reads that field, so clicks see the new list.
                topList = Get_Data_Util.parseTopForum(contentURL, ctx);
            }

            @Override
            public void update() {
                super.update();
                // A null result leaves the previous pinned rows on screen.
                if (topList != null) {
                    // Three or fewer pinned posts are all shown with no footer; more are cut to 3,
                    // with the footer as an expand toggle. Example: 5 pinned posts show 3 rows
                    // plus the footer.
                    if (topList.size() <= 3) {
                        topListView.setAdapter(topAdapter);
                        topAdapter.mNotify(topList, topList.size());
                    } else {
                        // Checking the footer count keeps repeated refreshes from adding the
                        // footer a second time.
                        if (topListView.getFooterViewsCount() != 1) {
                            topListView.addFooterView(view_top_footer);
                            view_top_footer.setVisibility(View.VISIBLE);
                        }
                        // The adapter is set again after the footer is added so the list rebuilds
                        // with the new footer row.
                        topListView.setAdapter(topAdapter);
                        topAdapter.mNotify(topList, 3);
                        ((ImageView) view_top_footer.findViewById(R.id.footer_icon))
                                .setImageResource(R.drawable.pull_down);
                    }
                }

            }
        };
        mAbTaskQueue.execute(topItem);
        //帖子
        item1.callback = new AbTaskCallback() {

            @Override
            public void update() {
                // Cleared even when nothing came back, so a refresh that returns no posts leaves
                // the list empty.
                mForumsContentList.clear();
                if (mNewForumsContentList != null && mNewForumsContentList.size() > 0) {
                    mForumsContentList.addAll(mNewForumsContentList);

                    mCommentContentListViewAdapter.notifyDataSetChanged();
                    mAbPullListView.setSelection(0);
                    // Cleared after copying, so a later update whose fetch failed before assigning
                    // a new list sees no posts rather than these again.
                    mNewForumsContentList.clear();
                }
                // The progress layout is hidden whatever arrives, posts or none.
                forum_pb_layout.setVisibility(View.GONE);
                // 关闭刷新
                mAbPullListView.stopRefresh();
            }

            @Override
            public void get() {
                try {
                    // Reset before the request, so the next load-more asks for page 2.
                    currentPage = 1;
                    // No page parameter, so the first page is requested; parameters is appended
                    // raw, so non-empty extra args must start with their own &.
                    String contentURL = API_ADDRESS.TIEZI_LIST
                            + mfid + "&sitemark=" +
                            sharedp.getString("siteMark", ctx.getString(R.string.default_sitemark)) +
                            "&sort=" + mSort + parameters;

                    // An exception here is caught and swallowed, leaving mNewForumsContentList as
                    // it was; update then shows whatever it holds.
                    mNewForumsContentList =
                            Get_Data_Util.parseForumContentJSON(contentURL, ctx);
                } catch (Exception e) {

                }

            }
        };


        item2.callback = new AbTaskCallback() {

            @Override
            public void update() {
                if (mNewForumsContentList != null
                        && mNewForumsContentList.size() > 0) {
                    // Appends to the posts already shown, so earlier pages stay in place.
                    for (ForumsContentInfo info : mNewForumsContentList) {
                        mForumsContentList.add(info);
                    }

                    mCommentContentListViewAdapter.notifyDataSetChanged();
                    mNewForumsContentList.clear();
                    // true tells the list more pages may follow; the false branch below, taken on
                    // an empty or failed page, marks the end.
                    mAbPullListView.stopLoadMore(true);
                } else {
                    //已经到最后一页
                    mAbPullListView.stopLoadMore(false);
                }
            }

            @Override
            public void get() {


                try {
                    // Example: after a refresh currentPage is 1, so this requests page=2; on
                    // failure the catch sets it back to 1, so the next pull retries page 2.
                    currentPage++;
                    String contentURL = API_ADDRESS.TIEZI_LIST
                            + mfid + "&page=" + currentPage + "&sitemark=" + sharedp.getString("siteMark", ctx.getString(R.string.default_sitemark)) + "&sort=" + mSort + parameters;

                    mNewForumsContentList = Get_Data_Util.parseForumContentJSON(contentURL, ctx);
                } catch (Exception e) {
                    currentPage--;
                    if (mNewForumsContentList != null) {
                        // Cleared so update takes the end-of-list branch instead of re-adding
                        // posts from an earlier fetch.
                        mNewForumsContentList.clear();
                    }
                }

            }
        };

        // Pull-down reruns item1, which replaces the list with the first page; pull-up runs item2,
        // which appends the next page.
        mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                mAbTaskQueue.execute(item1);
            }

            @Override
            public void onLoadMore() {
                mAbTaskQueue.execute(item2);
            }
        });
        // Loads the first page for the new view; topItem was already queued above.
        mAbTaskQueue.execute(item1);
    }

    private void regListener(final Activity ctx) {

        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 第0项是列表头
                if (position < 1) {
                    // Position 0 is the header row, so position 1 maps to topList index 0.
                    return;
                }
                Map<String, String> map = topList.get(position - 1);
                Bundle mBundle = new Bundle();
                mBundle.putString("tid", map.get("tid"));
                Intent intent = new Intent(ctx, PostWebViewActivity.class);
                intent.putExtras(mBundle);//添加包参数
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
            }

        });


        mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position also counts the header rows above the posts, so the row id is used as
                // the index into the adapter instead. Header and footer rows have id -1.
                if (id < 0) {
                    return;
                }
                // The row id is the adapter index; the string round trip turns the long id into an
                // int for getItem.
                ForumsContentInfo info = (ForumsContentInfo) mCommentContentListViewAdapter.getItem(Integer.parseInt("" + id));
                Bundle mBundle = new Bundle();
                mBundle.putString("tid", String.valueOf(info.getTid()));
                Intent intent = new Intent(ctx, PostWebViewActivity.class);
                intent.putExtras(mBundle);//添加包参数
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
            }
        });

        //点击footer展开置顶
        view_top_footer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Collapsing shows 3 rows again and scrolls the outer list back to the top.
                if (isExpand) {
                    topAdapter.mNotify(topList, 3);
                    ((ImageView) view_top_footer.findViewById(R.id.footer_icon))
                            .setImageResource(R.drawable.pull_down);
                    isExpand = false;
                    mAbPullListView.setSelection(0);
                } else {
                    // Expanding shows every pinned post and switches the icon to pull_up.
                    topAdapter.mNotify(topList, topList.size());
                    isExpand = true;
                    ((ImageView) view_top_footer.findViewById(R.id.footer_icon))
                            .setImageResource(R.drawable.pull_up);
                }

            }

        });
    }


}
