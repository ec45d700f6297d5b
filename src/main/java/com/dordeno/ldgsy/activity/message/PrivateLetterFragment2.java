/*
 * Keeps two lists that one ChatAdapter shows as a single list, noticeList rows first and chatList
 * conversations after them. Adapter positions below noticeList.size() are therefore notices, and
 * the rest index chatList once that size is subtracted. onResume adds the chat listener and calls
 * refreshData, which rebuilds chatList at once and posts the reminder request; remindData takes
 * the answer from the EventBus. The static instance lets clearData empty both lists from outside
 * while a view exists.
 */
package com.dordeno.ldgsy.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.recyclerAdapter.ChatAdapter;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages tab: the "系统通知" and "回复" rows (newest note, time, unread badge) from the
 * reminder counts, then the chat conversations, newest first; a conversation slides open to be
 * deleted. The notice rows open SystemNotificationActivity and ReplyActivity, a conversation
 * ChatActivity. The unread private letters go to prefs PrivateLetterNum, the unread notices to
 * NewMsgNum.
 */
public class PrivateLetterFragment2 extends Fragment implements ChatAdapter.OnDeleteListener,
		AdapterView.OnItemClickListener, EMMessageListener {

	/** The tab on screen, for clearData. */
	private static PrivateLetterFragment2 instance;

	private ListView listView;
	private ChatAdapter adapter;
	/**
	 * Filled only by remindData and shared with ChatAdapter as the same object, so it is cleared
	 * and refilled in place and never replaced.
	 */
	private final ArrayList<Map<String, String>> noticeList = new ArrayList<Map<String, String>>();
	/**
	 * Also shared with ChatAdapter; loadConversations refills it in place, and onDelete removes
	 * from it by adapter position minus noticeList.size().
	 */
	private final ArrayList<EMConversation> chatList = new ArrayList<EMConversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private_letter2, container, false);
		listView = (ListView) view.findViewById(R.id.private_letter_list);
		adapter = new ChatAdapter(getActivity(), this, noticeList, chatList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Registering with the view means remindData and backRefreshData are only called between
		// onCreateView and onDestroyView.
		EventBus.getDefault().register(this);
		instance = this;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The chat listener is added here and removed in onPause, so a paused tab does not rebuild
		// its conversation list on each message.
		EMChatManager.getInstance().addMessageListener(this);
		refreshData();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().removeMessageListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// A newer fragment may already have set instance in its own onCreateView, so only a
		// reference to this fragment is cleared.
		if (instance == this) {
			instance = null;
		}
	}

	/** Forgets the signed-out user's notices and conversations. */
	public static void clearData() {
		// instance is null when no tab view exists, and then nothing is cleared.
		if (instance != null) {
			instance.noticeList.clear();
			instance.chatList.clear();
			instance.adapter.notifyDataSetChanged();
		}
	}

	/** Reloads the conversations and, for a signed-in user, asks for the reminder counts. */
	private void refreshData() {
		// Conversations are loaded even when signed out; only the notice rows depend on login.
		loadConversations();
		Context context = getActivity();
		// Signed out, the notice rows are dropped and no request is sent.
		if (!LoginStatus.getInstance(context).isLogin()) {
			noticeList.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark", context.getSharedPreferences("zdian", Context.MODE_PRIVATE)
				.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "mynotice");
		map.put("act", "remind");
		map.put("auth", LoginStatus.getInstance(context).getAuth());
		// The answer is not returned here; it comes back under the tag remind_letter, which
		// remindData subscribes to.
		DataUtil.postData(getActivity(), API_ADDRESS.API_PATH, map, "remind_letter");
	}

	@Subscriber(tag = "remind_letter")
	private void remindData(JSONObject json) {
		// The answer can arrive after the fragment has left its activity, and the prefs writes
		// below need that activity.
		if (getActivity() == null) {
			return;
		}
		noticeList.clear();
		int newMsgNum = 0;
		for (Map<String, String> map : Get_Data_Util.perseRemidLetterJson(json)) {
			// system and post rows become notice rows and their newnum counts add up; for example
			// 2 system and 3 post give NewMsgNum 5. A pm row only sets PrivateLetterNum and is not
			// shown, and any other type is dropped.
			if ("system".equals(map.get("type")) || "post".equals(map.get("type"))) {
				noticeList.add(map);
				newMsgNum += Integer.parseInt(map.get("newnum"));
			} else if ("pm".equals(map.get("type"))) {
				Shared.setPrivateLetterNum(getActivity(), map.get("newnum"));
			}
		}
		// Written even when no notice row came back, and then it is 0.
		Shared.setNewMsgNum(getActivity(), String.valueOf(newMsgNum));
		adapter.notifyDataSetChanged();
	}

	/** A private letter was closed (PrivateLetterContentActivity). */
	@Subscriber(tag = "back_refreshdata")
	private void backRefreshData(String s) {
		if (getActivity() != null) {
			refreshData();
		}
	}

	/** The conversations that hold messages, the newest first. */
	private void loadConversations() {
		chatList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are left out, so every listed conversation has a last message
			// for the comparator.
			if (conversation.getMsgCount() > 0) {
				chatList.add(conversation);
			}
		}
		Collections.sort(chatList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Comparing b before a sorts by last message time, newest first: times 100 and 300
				// put the 300 conversation first.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onMessageReceived(EMMessage message) {
		// The whole list is rebuilt rather than a row being inserted, so the newest-first order
		// holds.
		loadConversations();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the combined list: an EMConversation is a chat row, and anything
		// else is a notice map.
		Object item = adapter.getItem(position);
		Intent intent;
		if (item instanceof EMConversation) {
			intent = new Intent(getActivity(), ChatActivity.class).putExtra("userId", ((EMConversation) item).getUserName());
		} else if ("system".equals(((Map<?, ?>) item).get("type"))) {
			intent = new Intent(getActivity(), SystemNotificationActivity.class);
		} else {
			intent = new Intent(getActivity(), ReplyActivity.class);
		}
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
	}

	/** Deletes a conversation; the notice rows stay. */
	@Override
	public void onDelete(int position) {
		// Notice rows are ignored. With 2 notices, position 3 removes chatList index 1.
		if (position >= noticeList.size()) {
			EMConversation conversation = chatList.remove(position - noticeList.size());
			// The conversation is also deleted from the chat manager, so the next
			// loadConversations does not bring it back.
			EMChatManager.getInstance().deleteConversation(conversation.getUserName());
			adapter.notifyDataSetChanged();
		}
	}
}
