/*
 * Backs a grid of up to four goods photos, each an http URL or a local file path. A trailing
 * empty-string entry renders as an add-photo cell while fewer than four photos remain. The image
 * list and a parallel attachment-id list are read by position. Choosing a cover stores the pair in
 * coverImg and coverAid. Deleting a photo queues a delete request, drops both entries at that
 * position and calls mNotify, which reapplies the placeholder rule and redraws. getAidStr joins
 * the remaining ids into one comma-separated string.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.AlbumActivity;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.VolleyTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsImgGridViewAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater mInflater;

	/**
	 * Entries are http URLs or local file paths, and an empty string marks the add-photo cell. The
	 * adapter keeps the caller's list object itself, so the placeholder and any removals also
	 * appear in the caller's list.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Attachment ids paired with list by position: a click at position n reads both lists at n.
	 */
	private List<String> aidList = new ArrayList<String>();

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * "no" means no cover is chosen; the delete handler resets to this value when the cover photo
	 * is removed.
	 */
	public String coverImg = "no";
	public String coverAid = "";

	private boolean isEdit;

	public GoodsImgGridViewAdapter(Context context, List<String> list,
			List<String> aidList, boolean isEdit) {
		super();
		this.context = context;
		this.list = list;
		this.isEdit = isEdit;
		this.aidList = aidList;
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Removes one existing placeholder, then appends a fresh one only while fewer than four
		// entries remain, so at most one empty entry sits at the end. Example: [a, "", b] becomes
		// [a, b, ""].
		list.remove("");
		if (list.size() < 4) {
			list.add("");
		}
	}

	/**
	 * Every change to the lists passes through here, so the placeholder rule is reapplied before
	 * the grid redraws.
	 */
	public void mNotify(List<String> list, List<String> aidList, boolean isEdit) {
		this.list = list;
		this.aidList = aidList;
		this.isEdit = isEdit;
		list.remove("");
		if (list.size() < 4) {
			list.add("");
		}

		notifyDataSetChanged();
	}

	public int getCount() {
		// Caps the grid at four cells. Four photos fill it with no add cell, three photos plus the
		// placeholder also give four, and entries past the fourth are not shown.
		return list.size() > 3 ? 4 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on each call instead of reusing convertView, so each cell's
		// listeners capture the current position.
		View view = mInflater.inflate(
				R.layout.sub_goods_img_gridview_item_layout, null);
		ImageView imgView = (ImageView) view.findViewById(R.id.up_img);
		TextView coverBtn = (TextView) view.findViewById(R.id.cover_btn);
		TextView editBtn = (TextView) view.findViewById(R.id.del_btn);

		if (!list.get(position).isEmpty()
				&& !(list.size() < 4 && position == list.size())) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			String url = list.get(position).startsWith("http") ? list
					.get(position) : "file:///" + list.get(position);

			// Tints the cover button when the URL contains the current cover value.
			if (url.contains(coverImg)) {
				coverBtn.setBackgroundColor(Color.parseColor("#71a8ff"));
			}

			imageLoader.displayImage(url, imgView, options,
					animateFirstListener);

			coverBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the image and id from the same position, then redraws so the tint
					// moves to this cell.
					coverImg = list.get(position);
					coverAid = aidList.get(position);
					mNotify(list, aidList, isEdit);
				}
			});

			if (isEdit == true) {
				editBtn.setVisibility(View.VISIBLE);
			} else {
				editBtn.setVisibility(View.GONE);
			}

			editBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete request is only queued; the local lists change straight away
					// without waiting for the server's answer.
					delAid(aidList.get(position));
					// A deleted cover leaves no cover behind.
					if (list.get(position).equals(coverImg)) {
						coverImg = "no";
						coverAid = "";
					}

					list.remove(position);
					aidList.remove(position);
					mNotify(list, aidList, isEdit);

				}
			});

		} else {
			// Placeholder cell: hides the cover button and, when tapped, opens the album picker
			// with the "goods_img" action.
			coverBtn.setVisibility(View.GONE);
			imgView.setImageResource(R.drawable.add_img_selector);
			imgView.setPadding(20, 20, 20, 20);
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AlbumActivity.class);
					intent.putExtra("action", "goods_img");
					context.startActivity(intent);
				}
			});
		}

		return view;
	}

	/**
	 * Posts a del_attachment request for one attachment id with the current login auth. A
	 * successful response is ignored and an error only prints its stack trace.
	 */
	public void delAid(String aid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", API_ADDRESS.VERSION);
		params.put("mod", "fishmap_goods");
		params.put("act", "del_attachment");
		params.put("auth", LoginStatus.getInstance(context).getAuth());
		params.put("aid", aid);

		RequestQueue mRequestQueue = VolleyTool.getInstance(context)
				.getmRequestQueue();

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				API_ADDRESS.API_PATH, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}

				}, params);

		mRequestQueue.add(jsonRequest);
	}

	/**
	 * Joins all ids with commas and strips the final comma: ["12", "15"] gives "12,15", and an
	 * empty list gives "".
	 */
	public String getAidStr() {
		String result = "";
		for (int i = 0; i < aidList.size(); i++) {
			result += aidList.get(i);
			result += ",";
		}
		if (result.endsWith(",")) {
			result = result.substring(0, (result.length() - 1));
		}
		return result;
	}
}
