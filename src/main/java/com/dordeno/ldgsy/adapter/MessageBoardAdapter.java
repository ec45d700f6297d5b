/*
 * Binds SystemMessage objects to rows of R.layout.systemitem. Each row shows an avatar whose URL
 * is built from the author id, and the note rewritten as HTML with the author name in blue. It
 * also shows a time formatted by Date_util and an unread marker driven by getUnread. myNotify
 * swaps in a new list and refreshes. The DisplayMetrics given to the constructor is only passed on
 * to MyImageGetter when the HTML becomes spans.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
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
import com.dordeno.ldgsy.util.MyImageGetter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.regex.Pattern;

public class MessageBoardAdapter extends BaseAdapter {

    private Context context;
    private List<SystemMessage> list;
    private DisplayMetrics dm;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MessageBoardAdapter(Context context,
                               List<SystemMessage> list, DisplayMetrics dm) {
        this.context = context;
        this.list = list;
        this.dm = dm;

        // Avatars use messageboard_remind for loading, an empty URI and failure, and are cached on
        // disc only, not in memory.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.messageboard_remind)
                .showImageForEmptyUri(R.drawable.messageboard_remind)
                .showImageOnFail(R.drawable.messageboard_remind)
                .cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

    }

    public void myNotify(List<SystemMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int positon, View convertView, ViewGroup parent) {
        Holder holder = new Holder();

        // The four child views are cached in a holder tag only on first inflation; a recycled
        // convertView hands back its stored holder instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.systemitem, null);
            holder.message = ((TextView) convertView
                    .findViewById(R.id.message_tv_systemitem));
            holder.time = ((TextView) convertView
                    .findViewById(R.id.time_tv_systemitem));
            holder.head = ((ImageView) convertView
                    .findViewById(R.id.head_img_systemitem));
            holder.unread = ((ImageView) convertView
                    .findViewById(R.id.unread_img_systemitem));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The same avatar URL, built from getAuthorid, is stored as the ImageView tag and passed
        // to displayImage.
        holder.head.setTag("http://uc.forum.example/avatar.php?uid="
                + list.get(positon).getAuthorid() + "&size=big");

        ImageLoader imageLoader = ImageLoader.getInstance();

        imageLoader.displayImage("http://uc.forum.example/avatar.php?uid="
                + list.get(positon).getAuthorid() + "&size=big", holder.head,
                options, animateFirstListener);


        // The note is split once at the author's name taken literally. For author "Tom" and note
        // "Tom replied to you", split gives ["", " replied to you"]; a note without the name is
        // shown whole.
        String[] split = list.get(positon).getNote().split(Pattern.quote(list.get(positon).getAuthor()), 2);
        // Only the last split piece is kept. In the example above, str becomes the author in blue,
        // two spaces, then " replied to you". Any text before the author's name is dropped.
        String str = "<font color='#00a1ff'>" + list.get(positon).getAuthor() + "</font>  " + split[split.length - 1];
        holder.message.setText(Html.fromHtml(str));
        // This fromHtml call passes MyImageGetter, with the text view and display metrics, to
        // resolve any img tags in the note; its result is the text left on screen.
        Spanned sp = Html.fromHtml(str, new MyImageGetter(context,
                holder.message, dm), null);
        holder.message.setText(sp);

        // getTime is handed unchanged to Date_util.TimeStap2DateTimeWeek, which decides the shown
        // format.
        holder.time.setText(Date_util.TimeStap2DateTimeWeek(list.get(positon)
                .getTime()));

        // Any value other than "0" counts as unread. Both branches set visibility, so a recycled
        // row does not keep the previous row's marker.
        if (!list.get(positon).getUnread().equals("0")) {
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * Inner class that only caches a row's child views.
     */
    class Holder {
        ImageView head;
        TextView message;
        TextView time;
        ImageView unread;
    }
}
