/*
 * Feeds a ListView with the messages of one conversation, drawing each message from one of two
 * layouts depending on whether its msgfrom equals the auth value given to the constructor. Each
 * avatar is fetched by Universal Image Loader from an address built from authorid. Each message
 * body is parsed as HTML with custom image and tag handlers and shown with tappable links.
 * myNotify swaps in a new list and asks the ListView to redraw.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.dordeno.ldgsy.util.MyImageGetter;
import com.dordeno.ldgsy.util.MyTagHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

public class PrivateLetterContentAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;
    private LayoutInflater mInflater;
    private String auth;
    private DisplayImageOptions options;
    private boolean flag = false;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Screen metrics passed on to each MyImageGetter built in getView.
     */
    private DisplayMetrics mDm;

    public PrivateLetterContentAdapter(Context context,
                                       List<Map<String, String>> list, String auth,DisplayMetrics dm) {
        this.context = context;
        // Keeps the caller's list object itself, so changes made to it show up after the next
        // notify.
        this.list = list;
        this.auth = auth;
        this.mDm =dm;
        this.mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loading, empty-address and failure all show the same placeholder; images are cached on
        // disc but not in memory, decoded as RGB_565 at two bytes per pixel, and downsampled by
        // whole-number factors.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.header_none).showImageForEmptyUri(R.drawable.header_none)
                .showImageOnFail(R.drawable.header_none).cacheInMemory(false)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    //自定义刷新过程
    public void myNotify(List<Map<String, String>> list) {
        // The reference is swapped before notifying, so getCount and getView read the new list
        // during the redraw.
        this.list = list;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Row ids are plain positions, so an id does not follow its message when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> map = list.get(position);
        View view;
        ImageView pic;
        TextView message;
        // 自己发送的消息与对方的消息使用不同的布局，每次重新加载布局
        if (map.get("msgfrom").equals(auth)) {
            // convertView is never reused, so a row inflated for one side can never be handed a
            // message from the other side.
            view = mInflater.inflate(R.layout.privatelettercontentitem1, parent, false);
            pic = (ImageView) view.findViewById(R.id.head_img_privatelettercontentitem1);
            message = (TextView) view.findViewById(R.id.message_tv_privatelettercontentitem1);
            // Both branches tag the avatar with the same address that is loaded below, and both
            // build it from authorid rather than msgfrom.
            pic.setTag("http://uc.community.example/avatar.php?uid="
                    + map.get("authorid") + "&size="+"big");
        } else {
            view = mInflater.inflate(R.layout.privatelettercontentitem2, parent, false);
            pic = (ImageView) view.findViewById(R.id.head_img_privatelettercontentitem2);
            message = (TextView) view.findViewById(R.id.message_tv_privatelettercontentitem2);
            pic.setTag("http://uc.community.example/avatar.php?uid="
                    + map.get("authorid") + "&size="+"big");
        }

        // Universal Image Loader's shared instance must have been initialised with a configuration
        // before displayImage can load anything.
        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(
                "http://uc.community.example/avatar.php?uid=" + map.get("authorid") + "&size="+"big",
                pic, options, animateFirstListener);
        // Html.fromHtml asks MyImageGetter for a drawable for each img tag and passes any tag it
        // does not recognise to MyTagHandler.
        Spanned spanned = Html.fromHtml(map.get("message"), new MyImageGetter(context,message,mDm),new MyTagHandler(context));
        message.setText(spanned);
        // Without LinkMovementMethod, link spans in the parsed message would be drawn but would
        // not respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

}
