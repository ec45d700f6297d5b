/*
 * Shows selectable sites, one per string map, each row with an icon, a name and a mark. A table
 * set up in the constructor maps twelve site marks to bundled selector drawables; a row whose mark
 * is in it uses that drawable, and any other row loads its "siteIcon" URL through ImageLoader. The
 * row views are held in the adapter fields iconView, siteName and siteMark, which each getView
 * call reassigns from the row it binds. myNotify swaps the list reference and redraws.
 */
package com.dordeno.ldgsy.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteSelectAdapter extends BaseAdapter {

	private List<Map<String, String>> sList;
	private Activity mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Overwritten by each getView call, so they refer only to the row bound most recently.
	 */
	ImageView iconView;
	TextView siteName,siteMark;
	/**
	 * Key is a site mark, value a drawable resource id; filled once in the constructor.
	 */
	private Map<String, Integer> siteMap = new HashMap<String, Integer>();
	public SiteSelectAdapter(Activity context, List<Map<String, String>> list) {
		mContext = context;
		sList = list;
		mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		// RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_INT decodes at an integer
		// downscale, keeping icon bitmaps small.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
		siteMap.put("guanshangyu", R.drawable.guanshangyu_selector);
		siteMap.put("longyu", R.drawable.longyu_selector);
		siteMap.put("jinyu", R.drawable.jinyu_selector);
		siteMap.put("jinliyu", R.drawable.jinliyu_selector);
		siteMap.put("haishui", R.drawable.haishui_selector);
		siteMap.put("jialaxin", R.drawable.jialaxin_selector);
		siteMap.put("kongqueyu", R.drawable.kongqueyu_selector);
		siteMap.put("luohanyu", R.drawable.luohanyu_selector);
		siteMap.put("sanhucidiao", R.drawable.sanhucidiao_selector);
		siteMap.put("shenxianyu", R.drawable.shenxianyu_selector);
		siteMap.put("shuicao", R.drawable.shuicao_selector);
		siteMap.put("yingwuyu", R.drawable.yingwuyu_selector);
	}
	public void myNotify(List<Map<String, String>> list) {
		this.sList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return sList.size();
	}

	@Override
	public Object getItem(int position) {
		return sList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This local map shadows the field, so the drawable table is reached below only through
		// this.siteMap.
		Map<String, String> siteMap = sList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.site_select_item, null);
			iconView = (ImageView) convertView.findViewById(R.id.site_icon);
			// The tag is set only when the row is first inflated, so it holds that first item's
			// icon URL even after the row is reused.
			iconView.setTag(siteMap.get("siteIcon"));
			siteName = (TextView) convertView.findViewById(R.id.site_name);
			siteMark = (TextView) convertView.findViewById(R.id.site_mark);
		} else {
			// a recycled row must bind its own views, not the last inflated ones
			iconView = (ImageView) convertView.findViewById(R.id.site_icon);
			siteName = (TextView) convertView.findViewById(R.id.site_name);
			siteMark = (TextView) convertView.findViewById(R.id.site_mark);
		}
		// Example: mark "longyu" is in the table and shows longyu_selector; a mark not in it, or a
		// missing mark, falls through to the URL load.
		if(this.siteMap.get(siteMap.get("siteMark")) != null){
			// Cancelling stops an earlier URL load on this recycled view from finishing later and
			// covering the bundled drawable.
			ImageLoader.getInstance().cancelDisplayTask(iconView);
			iconView.setImageResource(this.siteMap.get(siteMap.get("siteMark")));
		}else {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// No stub or failure image is set in options for this load.
			imageLoader.displayImage(siteMap.get("siteIcon"), iconView, options);
		}
		siteName.setText(siteMap.get("siteName"));
		siteMark.setText(siteMap.get("siteMark"));
		return convertView;
	}

}
