/*
 * Binds a feed of posts to a RecyclerView through YfListAdapter's header, data, footer, empty and
 * loading slots. Each data row is a map whose fields fill one item: author, avatar, subject,
 * message, replies, dateline and an attachment list of image addresses. Tapping the avatar or
 * author opens the user page, and tapping the body opens the post page. The header row parses a
 * JSON string into four parallel lists that feed an image carousel, so a tap on slide i reads
 * entry i of tids and authorids. initEmptyViewHolder must run before the empty view is needed, and
 * the follow button appears only once setOnFocusClickListener supplies a listener.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.tools.CircleImage;
import com.dordeno.ldgsy.tools.DateTimeFormatter;
import com.dordeno.ldgsy.tools.ImageCycleView;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostAdapter extends YfListAdapter<Map<String, Object>> {

    /**
     * Held as an Activity rather than a plain Context because the click handlers call both
     * startActivity and overridePendingTransition on it.
     */
    private Activity mContext;
    /**
     * Empty-state holder built by initEmptyViewHolder and handed out unchanged by
     * onCreateEmptyViewHolder; it is null until that method has run.
     */
    private YfSimpleViewHolder yfHolder;
    /**
     * Public reference to the most recently created header holder, giving outside code access to
     * its cycleView.
     */
    public HeaderViewHolder mHeaderHolder;
    /**
     * When false, taps on the avatar and on the author name do nothing; it is read at tap time, so
     * rows that are already bound follow the change too.
     */
    public boolean avator_clickable = true;
    /**
     * Adapter position of the last follow-button tap, written just before the listener is called
     * so the listener's owner can tell which row was tapped.
     */
    public int followPos;
    /**
     * Filled once in the constructor with the display's size and density, then used to size the
     * single-image view.
     */
    public DisplayMetrics dm = new DisplayMetrics();
    /**
     * Four parallel lists rebuilt by every header bind: index i of tids, authorids, textList and
     * mImageUrl all describe the same carousel slide.
     */
    ArrayList<String> tids = new ArrayList<>();
    ArrayList<String> authorids = new ArrayList<>();
    ArrayList<String> textList = new ArrayList<>();
    ArrayList<String> mImageUrl = new ArrayList<>();

    /**
     * Null unless set; whether it is null alone decides if rows show the follow button.
     */
    public OnFocusClickListener mOnFocusClickListener;

    public PostAdapter(Activity mContext, ArrayList<Map<String, Object>> items) {
        super(items);
        this.mContext = mContext;
        // Reads the default display's metrics into dm before any row is bound, so binding never
        // has to query the window.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * The listener takes effect on each row's next bind; rows already on screen keep their current
     * button visibility until they are rebound.
     */
    public void setOnFocusClickListener(OnFocusClickListener mOnFocusClickListener) {
        this.mOnFocusClickListener = mOnFocusClickListener;
    }

    /**
     * 设置头像是否可点击
     */
    public void setAvator_clickable(boolean avator_clickable) {
        this.avator_clickable = avator_clickable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        // The parent is passed only so the layout's own layout_* attributes are resolved;
        // attachToRoot is false because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // Returns the same holder object every time, the one prepared by initEmptyViewHolder.
        return yfHolder;
    }

    //空视图
    public void initEmptyViewHolder(Context mContext,String tips, int img){
        // Inflated with no parent, so the layout root's layout_* attributes are not applied.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.item_nodata, null, false);
        TextView no_tips_text = (TextView) emptyView.findViewById(R.id.no_tips);
        ImageView no_img = (ImageView) emptyView.findViewById(R.id.no_img);
        no_tips_text.setText(tips);
        no_img.setImageResource(img);
        // Replaces any earlier empty holder, so calling this again changes what later empty views
        // show.
        yfHolder = new YfSimpleViewHolder(emptyView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Label, colours and click handler are applied only when a listener is set. The button
        // shows only then.
        if (mOnFocusClickListener != null) {
            ((ViewHolder) holder).item_post_focus.setVisibility(View.VISIBLE);

            // A value other than 1 or 0 matches neither branch, so the button keeps the label and
            // colours from the holder's previous binding; a missing isfollow throws on toString.
            if (mData.get(position).get("isfollow").toString().equals("1")) {
                ((ViewHolder) holder).item_post_focus.setText("取消关注");
                ((ViewHolder) holder).item_post_focus.setTextColor(mContext.getResources().getColor(R.color.item_unfocus_textColor));
                ((ViewHolder) holder).item_post_focus.setBackgroundResource(R.drawable.ellipse_unfocus);
            } else if (mData.get(position).get("isfollow").toString().equals("0")) {
                ((ViewHolder) holder).item_post_focus.setText("关注");
                ((ViewHolder) holder).item_post_focus.setTextColor(mContext.getResources().getColor(R.color.item_focus_textColor));
                ((ViewHolder) holder).item_post_focus.setBackgroundResource(R.drawable.ellipse_focus);
            }
            ((ViewHolder) holder).item_post_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound, not a fresh lookup
                    // of the adapter position at tap time.
                    followPos = position;
                    if (mData.get(position).get("isfollow").toString().equals("1")) {
                        // The boolean reports the row's current state: true only when isfollow is
                        // 1, and false for every other value.
                        mOnFocusClickListener.click(true, mData.get(position).get("authorid").toString());
                    } else {
                        mOnFocusClickListener.click(false, mData.get(position).get("authorid").toString());
                    }
                }
            });
        }else{
            ((ViewHolder) holder).item_post_focus.setVisibility(View.GONE);
        }

        //加载左侧头像
        Picasso.with(mContext).load(mData.get(position).get("avatar").toString()).placeholder(R.drawable.header_none).error(R.drawable.header_none).into(((ViewHolder) holder).item_post_avator);
        ((ViewHolder) holder).item_post_avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(avator_clickable){

                    // The user page receives the author's uid, name and avatar; the author-name
                    // tap below sends the same three extras.
                    Intent intent = new Intent(mContext, OtherUserCenterActivity.class);
                    intent.putExtra("uid", mData.get(position).get("authorid").toString());
                    intent.putExtra("uname", mData.get(position).get("author").toString());
                    intent.putExtra("avatar", mData.get(position).get("avatar").toString());
                    mContext.startActivity(intent);
                    // Called right after startActivity so the new page slides in from the right
                    // instead of using the default transition.
                    mContext.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                }
            }
        });
        ((ViewHolder) holder).item_post_author.setText(mData.get(position).get("author").toString()); //显示作者
        ((ViewHolder) holder).item_post_author.setOnClickListener(new View.OnClickListener() {//点击作者
            @Override
            public void onClick(View v) {
                if(avator_clickable){
                    // Same navigation as the avatar tap, and guarded by the same flag.
                    Intent       intent = new Intent(mContext, OtherUserCenterActivity.class);
                    intent.putExtra("uid", mData.get(position).get("authorid").toString());
                    intent.putExtra("uname", mData.get(position).get("author").toString());
                    intent.putExtra("avatar", mData.get(position).get("avatar").toString());
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                }
            }
        });
        ((ViewHolder) holder).item_post_title.setText(mData.get(position).get("subject").toString());
        // An empty message hides the content view so the row closes up; a missing message throws
        // on toString before the check is reached.
        if (!TextUtils.isEmpty(mData.get(position).get("message").toString())) {
            ((ViewHolder) holder).item_post_content.setText(mData.get(position).get("message").toString());
            ((ViewHolder) holder).item_post_content.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).item_post_content.setVisibility(View.GONE);
        }
        ((ViewHolder) holder).item_post_count.setText(mData.get(position).get("replies").toString());  //评论数
        ((ViewHolder) holder).item_post_date.setText(DateTimeFormatter.getTimeAgo(mContext, Long.parseLong(mData.get(position).get("dateline").toString())));//发表时间
        // attachment must be a non-null list of image address strings, and its size picks the
        // layout: none, one large image, or a four-column grid.
        ArrayList datas = (ArrayList) mData.get(position).get("attachment");//订阅map取中值
        // Zero attachments fall to the last branch, which hides both image views so a recycled row
        // shows no old pictures.
        if (datas.size() > 0) { //判断是否有图片
            if (datas.size() == 1) {//只有一张图片的
                Picasso.with(mContext).load((String) datas.get(0)).placeholder(R.drawable.friends_sends_pictures_no).error(R.drawable.empty_photo).into(((ViewHolder) holder).item_post_onlyimage);
                //单张图片宽度为屏幕宽度的一半减40，高度为宽度的2/3
                int screenWidth = dm.widthPixels / 2 - 40;
                // The integer division runs first; with a 1080-pixel-wide screen, the width is
                // 1080 / 2 - 40 = 500 and the height is 500 / 3 * 2 = 166 * 2 = 332.
                int screenHeight = screenWidth / 3 * 2;
                // Margins are converted from dp to pixels: at density 3 the sides get 60 px and
                // the top 6 px, while the width and height above stay raw pixels.
                int   left         = (int) (20 * dm.density);
                int   top         = (int) (2 * dm.density);
                // FrameLayout params, which assume the single image sits directly inside a
                // FrameLayout in item_post.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                lp.setMargins(left, top, left, 0);
                ((ViewHolder) holder).item_post_onlyimage.setLayoutParams(lp);
                ((ViewHolder) holder).item_post_onlyimage.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).item_post_recyclerView.setVisibility(View.GONE);
            } else { //不只一张图片的
                ((ViewHolder) holder).item_post_recyclerView.setItemAnimator(new DefaultItemAnimator());
                ((ViewHolder) holder).item_post_recyclerView.setHasFixedSize(true);
                ((ViewHolder) holder).item_post_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4)); //选用格子布局，每行4个
                ((ViewHolder) holder).item_post_recyclerView.setAdapter(new GridAdapter(mContext, datas));
                ((ViewHolder) holder).item_post_recyclerView.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).item_post_onlyimage.setVisibility(View.GONE);
            }
        } else { //没图片的隐藏
            ((ViewHolder) holder).item_post_recyclerView.setVisibility(View.GONE);
            ((ViewHolder) holder).item_post_onlyimage.setVisibility(View.GONE);
        }

        ((ViewHolder) holder).item_post_framelayout.setOnClickListener(new View.OnClickListener() { //点击主题
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Uses the same tid and authorid keys that the carousel tap sends to
                // PostWebViewActivity.
                bundle.putString("tid", mData.get(position).get("tid").toString());
                bundle.putString("authorid", mData.get(position).get("authorid").toString());
                Intent intent = new Intent(mContext, PostWebViewActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
            }
        });
        // Tags the row view with its whole data map so the map can be read back from the view.
        holder.itemView.setTag(mData.get(position));
    }

    /**
     * Finds every view of item_post once per holder, so each bind reuses these references instead
     * of searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_post;
        CircleImage item_post_avator;
        Button item_post_focus;
        TextView item_post_author, item_post_title, item_post_content, item_post_count, item_post_date;
        RecyclerView item_post_recyclerView;
        ImageView item_post_onlyimage;
        FrameLayout item_post_framelayout;

        public ViewHolder(View itemView) {
            super(itemView);
            item_post = (LinearLayout) itemView.findViewById(R.id.item_post);
            item_post_avator = (CircleImage) itemView.findViewById(R.id.item_post_avator);
            item_post_focus = (Button) itemView.findViewById(R.id.item_post_focus);
            item_post_author = (TextView) itemView.findViewById(R.id.item_post_author);
            item_post_title = (TextView) itemView.findViewById(R.id.item_post_title);
            item_post_content = (TextView) itemView.findViewById(R.id.item_post_content);
            item_post_framelayout = (FrameLayout) itemView.findViewById(R.id.item_post_framelayout);
            item_post_onlyimage = (ImageView) itemView.findViewById(R.id.item_post_onlyimage);
            item_post_recyclerView = (RecyclerView) itemView.findViewById(R.id.item_post_recyclerView);
            item_post_count = (TextView) itemView.findViewById(R.id.item_post_count);
            item_post_date = (TextView) itemView.findViewById(R.id.item_post_date);
        }
    }

    /**
     * Stores the new holder in mHeaderHolder before returning it, so that field always points at
     * the latest header created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
        mHeaderHolder = new HeaderViewHolder(itemView);
        return mHeaderHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header map's content entry must be a JSON string; any other type fails the cast.
        String json = (String) mHeaders.get(position).get("content");
        // Clearing first stops a rebind from appending duplicate slides; because the lists are
        // adapter fields, they always reflect the header bound last.
        tids.clear();
        authorids.clear();
        textList.clear();
        mImageUrl.clear();
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(json);
            String status = jsonObject.getString("status");
            // Only status 1 fills the lists; any other status leaves the carousel with empty text
            // and image lists.
            if (status.equals("1")) {
                JSONArray array = jsonObject.getJSONArray("content");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Each entry needs tid, authorid, subject and thumb; getString throws on a
                    // missing key, which ends the loop at that entry.
                    String tid=object.getString("tid");
                    String authorid=object.getString("authorid");
                    tids.add(tid);
                    authorids.add(authorid);
                    textList.add(object.getString("subject"));
                    mImageUrl.add(object.getString("thumb"));
                }
            }
        } catch (JSONException e) {
            // Parse failures are only printed, and binding continues with whatever the lists hold
            // at that point.
            e.printStackTrace();
        }
        ((HeaderViewHolder) holder).cycleView.setTextResources(textList);
        ((HeaderViewHolder) holder).cycleView.setImageResources(mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                //使用Picasso第三方框架
                Picasso.with(mContext)
                        .load(imageURL)
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo)
                        .into(imageView);
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // position is the slide index into tids and authorids; an index outside them is
                // caught below instead of crashing the tap.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("tid", tids.get(position));
                    bundle.putString("authorid", authorids.get(position));
                    Intent mIntent = new Intent(mContext, PostWebViewActivity.class);
                    mIntent.putExtras(bundle);
                    mContext.startActivity(mIntent);
                    mContext.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((HeaderViewHolder) holder).cycleView.startImageCycle();
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
        return new FooterViewHolder(itemView);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A footer map needs a txt value and a Boolean showPb; unboxing a missing showPb throws
        // NullPointerException.
        Map<String, Object> footer = mFooters.get(position);
        ((FooterViewHolder) holder).mText.setText(footer.get("txt")
                .toString());
        if ((boolean) footer.get("showPb")) {
            ((FooterViewHolder) holder).pb.setVisibility(View.VISIBLE);
        } else {
            ((FooterViewHolder) holder).pb.setVisibility(View.GONE);
        }
        // Tags the footer view with its map, as data rows are tagged with theirs.
        holder.itemView.setTag(footer);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
        // The loading row has nothing to bind, so a plain YfSimpleViewHolder wraps the inflated
        // view.
        return new YfSimpleViewHolder(itemView);
    }

    /**
     * Holds the footer's label and the progress bar that showPb toggles.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ProgressBar pb;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.id_txt_footer);
            pb = (ProgressBar) itemView.findViewById(R.id.id_pb);
        }
    }

    /**
     * Wraps the carousel view from item_header; the header bind fills it and starts it cycling.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageCycleView cycleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            cycleView= (ImageCycleView)itemView.findViewById(R.id.id_cycleView);
        }
    }

    //接口 关注点击
    public interface OnFocusClickListener {
        /**
         * followed is the row's follow state at tap time, and authorId is that row's authorid
         * value.
         */
        void click(boolean followed, String authorId);
    }
}
