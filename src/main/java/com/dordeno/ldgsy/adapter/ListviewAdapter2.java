/*
 * Binds Article items to list rows in two styles, holding each row's views in a ViewHolder for
 * reuse. An article with a non-null aid shows the right-hand image and its SEO description. An
 * article without an aid shows the triangle image and its article count. The title is set in both
 * cases.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.Article;

import java.util.ArrayList;
import java.util.List;

public class ListviewAdapter2 extends BaseAdapter {

	private Context context;
	private List<Article> list1 = new ArrayList<Article>();

	public ListviewAdapter2(Context context, List<Article> list1) {
		super();
		this.context = context;
		// Keeps the caller's list reference, so changes the caller makes appear after
		// notifyDataSetChanged.
		this.list1 = list1;
	}

	@Override
	public int getCount() {
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		return list1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so layout params on the root of listview_item2 are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item2, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.sanjianxing_listview2_item);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.right_listview2_item);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.text1_listview2_item);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.text2_listview2_item);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.text3_listview2_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The presence of an aid picks the row style. Both branches set all four visibilities
		// because a recycled row may have been drawn in the other style.
		if (list1.get(position).getAid() != null) {
			holder.img.setVisibility(View.GONE);
			holder.textView2.setVisibility(View.GONE);
			holder.img2.setVisibility(View.VISIBLE);
			holder.textView3.setVisibility(View.VISIBLE);
			holder.textView3.setText(list1.get(position).getSeodescription());
		} else {
			holder.img.setVisibility(View.VISIBLE);
			holder.textView2.setVisibility(View.VISIBLE);
			holder.img2.setVisibility(View.GONE);
			holder.textView3.setVisibility(View.GONE);
			holder.textView2.setText(list1.get(position).getCountarticles());
		}
		holder.textView1.setText(list1.get(position).getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		ImageView img2;
		TextView textView1;
		TextView textView2;
		public TextView textView3;
	}
}
