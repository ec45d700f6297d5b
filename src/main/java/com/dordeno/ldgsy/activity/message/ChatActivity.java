/*
 * Runs a one-to-one chat over the Easemob SDK. refresh reloads the whole conversation from the
 * chat manager into messages, marks it read and scrolls down; it runs on create, on resume, around
 * each send and when a message from this user arrives. Text and video both go through send, whose
 * callbacks post back to the UI thread before refreshing. The video grid is added once into its
 * container, shown or hidden by the video button, and calls sendVideo with the picked video.
 */
package com.dordeno.ldgsy.activity.message;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.util.video.VideoEntity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat with one user (extra "userId", the chat user name, which is the member's uid): the
 * conversation's messages oldest first, a text field and the video picker (ImageGridFragment) to
 * send, and the user's messages as they arrive.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMMessageListener {

	private String toChatUsername;
	private ListView listView;
	private EditText inputText;
	private View videoContainer;
	/**
	 * Each refresh replaces this list rather than updating it; the adapter reads the field on
	 * every call, so it always shows the latest list.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		listView = (ListView) findViewById(R.id.chat_list);
		inputText = (EditText) findViewById(R.id.chat_input);
		videoContainer = findViewById(R.id.chat_video_container);
		EaseUserUtils.setUserNick(toChatUsername, (TextView) findViewById(R.id.chat_title));
		findViewById(R.id.chat_back).setOnClickListener(this);
		findViewById(R.id.chat_send).setOnClickListener(this);
		findViewById(R.id.chat_video).setOnClickListener(this);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Stored history shows at once, before the listener is added in onResume.
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is on only between onResume and onPause; the refresh here picks up messages
		// that arrived while paused.
		EMChatManager.getInstance().addMessageListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().removeMessageListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back:
			finish();
			break;
		case R.id.chat_send:
			String text = inputText.getText().toString().trim();
			// Blank or whitespace-only input sends nothing and leaves the field as it is.
			if (!TextUtils.isEmpty(text)) {
				send(EMMessage.createTxtSendMessage(text, toChatUsername));
				inputText.setText("");
			}
			break;
		case R.id.chat_video:
			if (videoContainer.getVisibility() == View.VISIBLE) {
				videoContainer.setVisibility(View.GONE);
			} else {
				// The grid is added only the first time; later taps show the same fragment again.
				if (getSupportFragmentManager().findFragmentById(R.id.chat_video_container) == null) {
					getSupportFragmentManager().beginTransaction().add(R.id.chat_video_container, new ImageGridFragment())
							.commit();
				}
				videoContainer.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/** Sends the video picked in the grid, with a thumbnail of it when one can be made. */
	void sendVideo(VideoEntity video) {
		videoContainer.setVisibility(View.GONE);
		String thumbPath = "";
		// If no thumbnail can be made, or writing it fails, thumbPath stays empty and the video is
		// still sent.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(video.filePath, MediaStore.Images.Thumbnails.MINI_KIND);
		if (thumb != null) {
			// The current time in the name gives each thumbnail its own file in the app's cache
			// directory.
			File file = new File(getCacheDir(), "thvideo" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				thumbPath = file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The media store gives the length in milliseconds, so 65000 becomes 65 seconds.
		send(EMMessage.createVideoSendMessage(video.filePath, thumbPath, video.duration / 1000, toChatUsername));
	}

	private void send(EMMessage message) {
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				// On failure the list is refreshed so the message shows its failure mark, and the
				// error text goes into a toast.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
						Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		// Refreshing at once shows the new message before the server answers; the callbacks
		// refresh again to show its final status.
		refresh();
	}

	@Override
	public void onMessageReceived(EMMessage message) {
		// Messages from other users are left for their own chats; this one neither refreshes for
		// them nor marks them read.
		if (toChatUsername.equals(message.getFrom())) {
			refresh();
		}
	}

	/** Shows the conversation as it is now, scrolled to the newest; the user has read it all. */
	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		messages = conversation.getAllMessages();
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		// Moves to the last row, which holds the newest message.
		listView.setSelection(messages.size() - 1);
	}

	/** Messages received on the left, sent ones on the right. */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
			}
			EMMessage message = messages.get(position);
			boolean sent = message.direct == EMMessage.Direct.SEND;
			TextView text = (TextView) view.findViewById(R.id.chat_message_text);
			// A message whose send failed gets the " (发送失败)" mark after its summary text.
			text.setText(EaseCommonUtils.getMessageDigest(message, ChatActivity.this)
					+ (message.status == EMMessage.Status.FAIL ? " (发送失败)" : ""));
			// The row's root must be a LinearLayout; its gravity puts sent messages on the right
			// and received ones on the left.
			text.setBackgroundResource(sent ? R.color.chat_send_bg : R.color.chat_receive_bg);
			((LinearLayout) view).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
			return view;
		}
	}
}
