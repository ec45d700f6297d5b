/*
 * Backs a list of editable rows, one per filter tank, each with length, width and height fields.
 * The row count comes from the constructor, mNotify or setCallBackArgus, and getView binds each
 * recycled row to its position. A row's shown text comes from callBackMap when one has been
 * supplied, otherwise from the static map. Whatever the user types is written back into the static
 * map, so other code can read every row's entries through that shared field.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.LogUtil;
import com.dordeno.ldgsy.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class FilterMaterialAdapter extends BaseAdapter {
	private Context mContext;
	private int mCount;
	private LayoutInflater mInflater;

	public FilterMaterialAdapter(Context mContext, int mCount) {
		super();
		this.mContext = mContext;
		this.mCount = mCount;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each new adapter replaces the static map, so entries typed into an earlier instance can
		// no longer be reached through it.
		map = new HashMap<String, String>();
	}

	/**
	 * Changes only the row count; values already in map stay, so shrinking and then regrowing the
	 * list keeps earlier entries.
	 */
	public void mNotify(int mCount) {
		this.mCount = mCount;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * While callBackMap is set, getView takes each field's text from it instead of map, but typed
	 * edits still go to map.
	 */
	public void setCallBackArgus(int count,Map<String, String> map){
		this.mCount=count;
		this.callBackMap=map;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Shared by all instances; keys are the dimension name plus the 1-based row number, e.g. the
	 * row at position 2 uses "length3", "width3" and "height3".
	 */
	public static Map<String, String> map;
	public Map<String, String> callBackMap;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			LogUtil.print(111);
			convertView = mInflater.inflate(R.layout.filtermaterial_item_layout, parent, false);
			holder = new ViewHolder();
			holder.tankNO = (TextView) convertView.findViewById(R.id.tank_no);
			holder.tLength = (ClearEditText) convertView.findViewById(R.id.et_length);
			holder.tWidth = (ClearEditText) convertView.findViewById(R.id.et_width);
			holder.tHeight = (ClearEditText) convertView.findViewById(R.id.et_height);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The fields carry their current position so a watcher left over from an earlier binding
		// can tell that it no longer owns the field.
		holder.tWidth.setTag(position);
		holder.tHeight.setTag(position);
		holder.tLength.setTag(position);
		
		
		LogUtil.print("position"+position);
		
		holder.tankNO.setText("过滤槽"+(position+1)+"的槽内尺寸");
		
		if(callBackMap!=null){
			// Only digits, minus signs and dots are kept, so a stored "12.5cm" shows as "12.5".
			holder.tLength.setText(callBackMap.get("length"+(position+1)).toString().replaceAll("[^\\d\\-\\.]*", ""));
		}else{
			holder.tLength.setText(map.get("length"+(position+1)));
		}
		
		final ViewHolder holder1 = holder;
		// Each field keeps only the watcher of the row it now serves.
		holder.tLength.removeTextChangedListener(holder.wLength);
		holder.tLength.addTextChangedListener(holder.wLength = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// setText above runs before the watchers are swapped, so the previous watcher
				// fires as well; e.g. a view moved from position 0 to 5 has tag 5, the old
				// watcher's check 5 == 0 fails, and "length1" is not overwritten with the text of
				// row 6.
				if((Integer)holder1.tLength.getTag()==position){
					
					map.put("length"+(position+1), s.toString());
					
					LogUtil.print("length"+(position+1)+" < == > "+s.toString());
				}
				
			}
		});
		
		if(callBackMap!=null){
			holder.tWidth.setText(callBackMap.get("width"+(position+1)).toString().replaceAll("[^\\d\\-\\.]*", ""));
		}else{
			holder.tWidth.setText(map.get("width"+(position+1)));
		}
		holder.tWidth.removeTextChangedListener(holder.wWidth);
		holder.tWidth.addTextChangedListener(holder.wWidth = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if((Integer)holder1.tWidth.getTag()==position){
					
					map.put("width"+(position+1), s.toString());
				}
			}
		});
		
		if(callBackMap!=null){
			holder.tHeight.setText(callBackMap.get("height"+(position+1)).toString().replaceAll("[^\\d\\-\\.]*", ""));
		}else{
			holder.tHeight.setText(map.get("height"+(position+1)));
		}
		holder.tHeight.removeTextChangedListener(holder.wHeight);
		holder.tHeight.addTextChangedListener(holder.wHeight = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if((Integer)holder1.tHeight.getTag()==position){
					
					map.put("height"+(position+1), s.toString());
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Cached per inflated row; the w fields remember the watcher attached to each field so the
	 * next binding can remove it.
	 */
	static class ViewHolder {
		TextView tankNO;
		ClearEditText tLength ;
		ClearEditText tWidth;
		ClearEditText tHeight;
		TextWatcher wLength, wWidth, wHeight;
	}

	
	
}
