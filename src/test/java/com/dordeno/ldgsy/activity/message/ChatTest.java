/*
 * Drives the chat path under Robolectric. A profile's private-message button leads into
 * ChatActivity, texts go back and forth with peer "2", and a video is picked from a fake media
 * store. Chat.signIn resets the chat manager and signs in user "1". The test then follows the
 * profile button's recorded intent into a built ChatActivity and checks each step against the
 * list, the chat manager and the contact store. Videos is registered as the MediaStore authority
 * only before the video step, so only the picker reads from it.
 */
package com.dordeno.ldgsy.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.global.DemoModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** The device's media store, holding one video. */
	public static class Videos extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores the uri, projection, selection and sort, so every query gets the same
			// one-row cursor with these five columns.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE });
			// Duration is in milliseconds in MediaStore, so 65000 is 65 seconds. Size is in bytes,
			// here 2048000.
			c.addRow(new Object[] { 7, "兰寿游水", "/sdcard/DCIM/lanshou.mp4", 65000, 2048000 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Insert, delete and update do nothing; the test only reads from this provider.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Builds a fresh view with no recycled view to convert, so the text is that position's own
	 * binding. It assumes each row layout has chat_message_text.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.chat_message_text)).getText().toString();
	}

	/** "私信" on a profile opens the chat with that user; texts go both ways, in order; a video is sent. */
	@Test
	public void chatFromAProfile() throws Exception {
		EMChatManager chat = Chat.signIn("1");
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		// The avatar comes from the backend's record for user "2", so the profile matches the
		// server's data.
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), OtherUserCenterActivity.class)
				.putExtra("uid", "2").putExtra("uname", "reefer").putExtra("avatar", TestSupport.backend().user("2").optString("avatar"));
		OtherUserCenterActivity user = Robolectric.buildActivity(OtherUserCenterActivity.class, profile).setup().get();
		user.findViewById(R.id.oucenter_primsg).performClick();
		Intent open = shadowOf(user).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("userId"));
		// Passes only if the profile stored the peer's nick as a contact before opening the chat.
		assertEquals("reefer", new DemoModel(user).getUser("2").getNick());

		ChatActivity a = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("reefer", ((TextView) a.findViewById(R.id.chat_title)).getText().toString());
		((EditText) a.findViewById(R.id.chat_input)).setText("你好，兰寿还有吗");
		a.findViewById(R.id.chat_send).performClick();
		chat.deliverTextMessage("2", "1", "还有两条");
		// Runs the main-thread work that the send and the delivered message posted before the list
		// is counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.chat_list);
		assertEquals(2, list.getAdapter().getCount());
		// sent (the peer's account was opened on the way) and answered
		assertEquals("你好，兰寿还有吗", row(list, 0));
		assertEquals("还有两条", row(list, 1));
		// The conversation is open on screen, so the delivered message counts as read.
		assertEquals(0, chat.getConversation("2").getUnreadMsgCount());

		Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.chat_video).performClick();
		// Without this the picker fragment's views do not exist yet and gridView would not be
		// found.
		a.getSupportFragmentManager().executePendingTransactions();
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		assertEquals(1, grid.getAdapter().getCount());
		// Position 0 with a null view and id 0 picks the one video the provider returns.
		grid.performItemClick(null, 0, 0);
		assertEquals("[视频]", row(list, 2));
		assertEquals(EMMessage.Type.VIDEO, chat.getConversation("2").getLastMessage().getType());
	}
}
