/*
 * Lists post reminders as rows with the author's avatar, the note with the author's name coloured
 * and put in front, the formatted time and an unread marker. Rows reuse a Holder kept in the
 * view's tag. The avatar is fetched by the shared ImageLoader from a URL built from the author id,
 * with post_remind shown while loading, for an empty URI, or on failure. myNotify swaps the list
 * reference and redraws.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.bean.SystemMessage;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.dordeno.ldgsy.util.Date_util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.regex.Pattern;

public class RemindPostAdapter extends BaseAdapter{
	private Context context;
	private List<SystemMessage> list;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public RemindPostAdapter(Context context,List<SystemMessage> list) {
		super();
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.post_remind) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.post_remind) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.post_remind) // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中	
		.build(); // 创建配置过得DisplayImageOption对象
	}
	/**
	 * Holds the given list object itself rather than a copy.
	 */
	public void myNotify(List<SystemMessage> list){
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if(convertView==null){
			// A null parent means the row's XML layout params are dropped and the ListView's
			// defaults apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.systemitem, null);
			holder.message = (TextView) convertView.findViewById(R.id.message_tv_systemitem);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv_systemitem);
			holder.head = (ImageView) convertView.findViewById(R.id.head_img_systemitem);
			holder.unread = (ImageView) convertView.findViewById(R.id.unread_img_systemitem);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage("http://avatar-host.example/avatar.php?uid=" + list.get(position).getAuthorid() +"&size=big", holder.head, options, animateFirstListener);
		// Kept apart from the note so the name can be coloured and placed first after being
		// removed from inside the note.
		String author = list.get(position).getAuthor();
		// replaceFirst takes the author literally and removes only the first match.
		// Example: "Tom replied to Tom" becomes " replied to Tom". If the author is absent, the
		// note is kept whole and the name is still prefixed.
		String note = list.get(position).getNote().replaceFirst(Pattern.quote(list.get(position).getAuthor()), "");
		// The name is wrapped in a font tag coloured #00a1ff and followed by two spaces; fromHtml
		// also renders any markup inside the note.
		holder.message.setText(Html.fromHtml("<font color='#00a1ff'>"+author+"</font>  "+note));
		holder.time.setText(Date_util.TimeStap2DateTimeWeek(list.get(position).getTime()));
		// Any value other than "0" shows the marker; GONE frees its space on read rows.
		if(!list.get(position).getUnread().equals("0")){
			holder.unread.setVisibility(View.VISIBLE);
		}else{
			holder.unread.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class Holder {
		ImageView head,unread;
		TextView message,time;
	}

}
