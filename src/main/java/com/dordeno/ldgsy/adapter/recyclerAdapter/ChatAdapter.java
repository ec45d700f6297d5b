/*
 * Feeds a ListView from two lists shown as one: notice rows from noticeList come first, then
 * conversation rows from chatList. Each row is wrapped in a SliderView whose delete area reports
 * the row's combined position to OnDeleteListener. getCount, getItem, getView and setChatData all
 * share one index rule: positions below noticeList.size() are notices, and later positions are
 * shifted down by that size into chatList. Both lists are kept by reference and the getters return
 * those same lists, so changes made through them appear only after the list redraws.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.GlideCircleTransform;
import com.easemob.util.DateUtils;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.widget.SliderView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * ListView聊天数据适配器，带滑动删除
 */
public class ChatAdapter extends BaseAdapter {

    private Context context;
    private OnDeleteListener onDeleteListener;
    private ArrayList<Map<String, String>> noticeList;
    /**
     * Conversation rows, placed after all notice rows in the combined index.
     */
    ArrayList<EMConversation> chatList;

    public ChatAdapter(Context context, OnDeleteListener onDeleteListener, ArrayList<Map<String, String>> noticeList, ArrayList<EMConversation> chatList) {
        this.context = context;
        this.onDeleteListener = onDeleteListener;
        this.noticeList = noticeList;
        this.chatList = chatList;
    }

    public ArrayList<Map<String, String>> getNoticeList() {
        return noticeList;
    }

    public ArrayList<EMConversation> getChatList() {
        return chatList;
    }

    /**
     * A null list counts as empty; for example 2 notices and 3 conversations give 5 rows, and a
     * null noticeList with 3 conversations gives 3.
     */
    @Override
    public int getCount() {

        if (noticeList == null) {
            if (chatList == null) {
                return 0;
            } else {
                return chatList.size();
            }
        } else {
            if (chatList == null) {
                return noticeList.size();
            } else {
                return noticeList.size() + chatList.size();
            }
        }
    }

    /**
     * Returns a Map for a notice row or an EMConversation for a chat row. For example, with 2
     * notices, position 3 maps to chatList index 1. Returns null when neither list can supply the
     * row.
     */
    @Override
    public Object getItem(int position) {

        Object obj = null;

        if (noticeList != null && noticeList.size() > 0) {
            if (position < noticeList.size()) {
                obj = noticeList.get(position);
            } else {
                if (chatList != null) {
                    obj = chatList.get(position - noticeList.size());
                }
            }
        } else {
            if (chatList != null) {
                obj = chatList.get(position);
            }
        }


        return obj;
    }

    /**
     * The position doubles as the id, so ids move when rows are deleted or inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast holds because every view this method returns is a SliderView.
        SliderView slideView = (SliderView) convertView;

        ViewHolder holder;

        // On first use the row layout is inflated and wrapped in a SliderView, and the holder runs
        // its view lookups against the whole slider. On reuse the cached holder is taken from the
        // tag.
        if (slideView == null) {
            View itemView = View.inflate(context, R.layout.item_private_letter_list2, null);
            slideView = new SliderView(context);
            slideView.setContentView(itemView);
            holder = new ViewHolder(slideView);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }

        if (noticeList != null && noticeList.size() > 0) {
            if (position < noticeList.size()) {
                Map<String, String> dataMap = noticeList.get(position);

                // Only the types "system" and "post" set a title and icon; for any other type the
                // recycled row keeps its previous title and icon.
                if (dataMap.get("type").equals("system")) {
                    holder.uname.setText("系统通知");
                    Glide.with(context).load(R.drawable.notice).transform(new GlideCircleTransform(context)).into(holder.headimg);
                } else if (dataMap.get("type").equals("post")) {
                    holder.uname.setText("回复");
                    Glide.with(context).load(R.drawable.information).transform(new GlideCircleTransform(context)).into(holder.headimg);
                }

                // The dateline is in seconds and is multiplied by 1000 for Date; for example
                // "1500000000" becomes 1500000000000 ms. An empty value or the literal "null"
                // leaves the time text unchanged.
                if (!TextUtils.isEmpty(dataMap.get("dateline")) && !"null".equals(dataMap.get("dateline"))) {
                    holder.time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(dataMap.get("dateline")) * 1000)));
                }

                holder.message.setText(dataMap.get("note"));
                // Notice rows never show the failed-send marker.
                holder.msgState.setVisibility(View.GONE);

                // The badge is hidden with INVISIBLE, which keeps its layout space, when newnum is
                // empty or "0". Values above 99 are capped, so "150" shows "99+" while "7" shows
                // "7".
                if (!TextUtils.isEmpty(dataMap.get("newnum")) && !dataMap.get("newnum").equals("0")) {
                    holder.num.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(dataMap.get("newnum")) > 99) {
                        holder.num.setText("99+");
                    } else {
                        holder.num.setText(dataMap.get("newnum"));
                    }
                } else {
                    holder.num.setVisibility(View.INVISIBLE);
                }

            } else {
                setChatData(holder, position);
            }
        } else {
            setChatData(holder, position);
        }

        // Closing the slider on every bind stops a reused row from appearing already swiped open.
        slideView.shrink();
        // The listener is re-attached on each bind so that the captured position belongs to this
        // row. The position is the combined index, so the receiver must subtract the notice count
        // itself to reach a chatList index.
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null)
                    onDeleteListener.onDelete(position);
            }
        });

        return slideView;
    }

    /**
     * Converts the combined position to a chatList index; for example, with 2 notices, position 2
     * becomes conversation index 0.
     */
    private void setChatData(ViewHolder holder, int position) {
        if (chatList != null && chatList.size() > 0) {
            int tempPosition = 0;

            if (noticeList != null && noticeList.size() > 0) {
                tempPosition = position - noticeList.size();
            } else {
                tempPosition = position;
            }

            EMConversation conversation = chatList.get(tempPosition);
            String username = conversation.getUserName();
            EaseUserUtils.setUserAvatar(context, username, holder.headimg);
            EaseUserUtils.setUserNick(username, holder.uname);
            // Uses the same badge rule as notices: 0 hides it, and 100 unread shows "99+".
            if (conversation.getUnreadMsgCount() > 0) {
                if (conversation.getUnreadMsgCount() > 99) {
                    holder.num.setText("99+");
                } else {
                    holder.num.setText(String.valueOf(conversation.getUnreadMsgCount()));
                }
                holder.num.setVisibility(View.VISIBLE);
            } else {
                holder.num.setVisibility(View.INVISIBLE);
            }

            // A conversation with no messages leaves the message, time and state views as the
            // reused row had them.
            if (conversation.getMsgCount() != 0) {
                EMMessage lastMessage = conversation.getLastMessage();
                holder.message.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage, context)),
                        TextView.BufferType.SPANNABLE);
                holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                // The failure marker appears only for a last message that was sent by this user
                // and failed.
                if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
                    holder.msgState.setVisibility(View.VISIBLE);
                } else {
                    holder.msgState.setVisibility(View.GONE);
                }

            }
        }
    }


    public class MessageItem {
        public String title;
        public String msg;
        public int iconRes;
        public String time;
    }

    /**
     * Caches the child lookups once per row, so binding a reused row needs no further findViewById
     * calls.
     */
    private static class ViewHolder {
        ImageView headimg, msgState;
        TextView uname, message, time, num;
        ViewGroup deleteHolder;

        public ViewHolder(View itemView) {
            headimg = (ImageView) itemView.findViewById(R.id.id_head_img);
            uname = (TextView) itemView.findViewById(R.id.id_username);
            message = (TextView) itemView.findViewById(R.id.id_message);
            time = (TextView) itemView.findViewById(R.id.id_letter_time);
            num = (TextView) itemView.findViewById(R.id.id_letter_num);
            msgState = (ImageView) itemView.findViewById(R.id.msg_state);
            deleteHolder = (ViewGroup) itemView.findViewById(R.id.holder);
        }
    }

    /**
     * Receives the combined list position, not an index into either list.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
