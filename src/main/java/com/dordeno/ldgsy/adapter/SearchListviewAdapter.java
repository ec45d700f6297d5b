/*
 * Shows search results, one Article per row, with its title3 as the title and its seo description
 * below. A new row is inflated on every call, so visibility and the click listener are set afresh
 * each time. Tapping a row opens BaiKeXiangQingActivity, passing the sitemark given to the
 * constructor together with the article's aid and title.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.discovery.BaiKeXiangQingActivity;
import com.dordeno.ldgsy.util.Article;

import java.util.List;

public class SearchListviewAdapter extends BaseAdapter{
	private Context context;
	private List<Article> list;
	private String sitemark;
	public SearchListviewAdapter(Context context,List<Article> list,String sitemark) {
		super();
		this.context = context;
		this.list = list;
		this.sitemark = sitemark;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is overwritten, so rows are never reused; each call costs one inflation.
		convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item, null);
		TextView title = (TextView) convertView.findViewById(R.id.text1_searchlistview_item);
		TextView text2 = (TextView) convertView.findViewById(R.id.text2_searchlistview_item);
		TextView text3 = (TextView) convertView.findViewById(R.id.text3_searchlistview_item);
		ImageView right = (ImageView) convertView.findViewById(R.id.right_searchlistview_item);
		// The layout's text2 is hidden, while the right-hand image and text3 are made visible for
		// this list.
		text2.setVisibility(View.GONE);
		right.setVisibility(View.VISIBLE);
		text3.setVisibility(View.VISIBLE);
		text3.setText(list.get(position).getSeodescription());
		
		title.setText(list.get(position).getTitle3());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaiKeXiangQingActivity.class);
				intent.putExtra("sitemark", sitemark);
				// position is final, so the listener reads the article at this row's index at the
				// moment of the click.
				intent.putExtra("aid", list.get(position).getAid());
				intent.putExtra("title", list.get(position).getTitle3());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

}
