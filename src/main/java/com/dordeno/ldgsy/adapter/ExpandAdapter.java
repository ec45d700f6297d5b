/*
 * Drives a two-level expandable list of articles: list3 gives the groups, and a group's children
 * are the list4 articles whose getTitle2 equals the group's. A group with a null getCountarticles
 * acts as a leaf row that opens BaiKeXiangQingActivity directly, while other groups show their
 * article count and an expand arrow. getChildView rebuilds the shared list4_1 for its group before
 * inflating, and getChild reads from that list, so getChild answers for whichever group
 * getChildView last filled. Every group and child view is newly inflated; convertView is not
 * reused.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.discovery.BaiKeXiangQingActivity;
import com.dordeno.ldgsy.util.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * EXPANDABLELISTVIEW是一省列表,一已列表的列表，
 * 如同通讯录,它有两层，一层是省，二层是比如张、李、王等这些人名，
 * 要继承多一个BaseExpandableListAdapter,同样实现一些函数
 */
public class ExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Row height in pixels, used by the layout params in getTextView.
     */
    private static int ItemHeight = 72;
    private Context context;
    private List<Article> list3;
    private List<Article> list4;
    /**
     * Children of the group most recently bound in getChildView; cleared and refilled on each
     * call.
     */
    private List<Article> list4_1 = new ArrayList<Article>();
    /**
     * Passed unchanged to every BaiKeXiangQingActivity launch as the sitemark extra.
     */
    private String sitemark;

    public ExpandAdapter(Context context, List<Article> list3, List<Article> list4, String sitmark) {
        this.context = context;
        this.list3 = list3;
        this.list4 = list4;
        sitemark = sitmark;
    }

    @Override
    public int getGroupCount() {
        return list3.size();
    }

    //统计与该组标题相同的子项数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // Scans all of list4 on each call; for example list4 titles A, B, A and group title A give
        // 2.
        int size = 0;
        for (int i = 0; i < list4.size(); i++) {
            if (list4.get(i).getTitle2().equals(list3.get(groupPosition).getTitle2()))
                size++;
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list3.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Ignores groupPosition and reads list4_1, which holds the children of the group last
        // passed to getChildView.
        return list4_1.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable.
        return false;
    }

    //加载一级列表的数据
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.listview_item2, null);

        TextView text1 = (TextView) view
                .findViewById(R.id.text1_listview2_item);
        TextView text2 = (TextView) view
                .findViewById(R.id.text2_listview2_item);
        TextView text3 = (TextView) view
                .findViewById(R.id.text3_listview2_item);
        ImageView img = (ImageView) view
                .findViewById(R.id.sanjianxing_listview2_item);
        ImageView img2 = (ImageView) view
                .findViewById(R.id.right_listview2_item);

        // A leaf group (null count) gets no arrow image here, and the arrow is hidden just below.
        if (isExpanded) {
            img.setImageResource(R.drawable.drop_expand);
        } else {
            if (list3.get(groupPosition).getCountarticles() != null)
                img.setImageResource(R.drawable.normal_expand);
        }

        // Leaf branch: styled like a child row, with description text and a right arrow, and a
        // click opens the article itself instead of expanding.
        if (list3.get(groupPosition).getCountarticles() == null) {
            img.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
            text3.setVisibility(View.VISIBLE);

            text1.setTextColor(context.getResources().getColor(
                    R.color.expand_child1));
            text3.setTextColor(context.getResources().getColor(
                    R.color.expand_child2));
            view.setBackgroundResource(R.drawable.siji_listview_click);

            text3.setText(list3.get(groupPosition).getSeodescription());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaiKeXiangQingActivity.class);
                    intent.putExtra("sitemark", sitemark);
                    intent.putExtra("aid", list3.get(groupPosition).getAid());
                    intent.putExtra("title", list3.get(groupPosition).getTitle2());
                    context.startActivity(intent);
                }
            });

        } else {
            // Non-leaf branch: shows the count text and the arrow; no click listener is set, so
            // the list's own group click handles expanding.
            img.setVisibility(View.VISIBLE);
            text2.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            text3.setVisibility(View.GONE);

            text2.setText(list3.get(groupPosition).getCountarticles());

            text1.setTextColor(context.getResources().getColor(
                    R.color.expand_grop1));
            view.setBackgroundResource(R.drawable.sanji_listview_click);
        }

        // The title is written for both branches from getTitle2.
        text1.setText(list3.get(groupPosition).getTitle2());
        return view;
    }

    //加载二级列表数据
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Same match as in getChildrenCount, so childPosition indexes the matching list4 entries
        // in the same order.
        list4_1.clear();
        for (int i = 0; i < list4.size(); i++) {
            if (list4.get(i).getTitle2().equals(list3.get(groupPosition).getTitle2())) {
                list4_1.add(list4.get(i));
            }
        }

        View view = LayoutInflater.from(context).inflate(
                R.layout.listview_item2, null);

        TextView text1 = (TextView) view
                .findViewById(R.id.text1_listview2_item);
        TextView text2 = (TextView) view
                .findViewById(R.id.text2_listview2_item);
        TextView text3 = (TextView) view
                .findViewById(R.id.text3_listview2_item);
        ImageView img = (ImageView) view
                .findViewById(R.id.sanjianxing_listview2_item);
        ImageView img2 = (ImageView) view
                .findViewById(R.id.right_listview2_item);

        img.setVisibility(View.GONE);
        text2.setVisibility(View.GONE);

        img2.setVisibility(View.VISIBLE);
        text3.setVisibility(View.VISIBLE);

        // Kept final so the listener launches with this child's aid and getTitle3, not with
        // whatever list4_1 holds at click time.
        final Article item = list4_1.get(childPosition);
        text3.setText(list4_1.get(childPosition).getSeodescription());
        text1.setText(list4_1.get(childPosition).getTitle3());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaiKeXiangQingActivity.class);
                intent.putExtra("sitemark", sitemark);
                intent.putExtra("aid", item.getAid());
                intent.putExtra("title", item.getTitle3());
                context.startActivity(intent);
            }
        });

        view.setBackgroundResource(R.drawable.siji_listview_click);

        text1.setTextColor(context.getResources().getColor(
                R.color.expand_child1));
        text3.setTextColor(context.getResources().getColor(
                R.color.expand_child2));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; child taps are handled by each row's own click listener.
        return false;
    }

    /**
     * Builds a full-width TextView ItemHeight pixels tall, with text vertically centred at the
     * left and 50 pixels of left padding.
     */
    public static TextView getTextView(Context context) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ItemHeight);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        // 居中靠左显示
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(50, 0, 0, 0);
        return textView;
    }
}
