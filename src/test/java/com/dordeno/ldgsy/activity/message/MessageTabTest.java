/*
 * Checks the message tab of MainActivity, which lists two notice rows (system notices, then
 * replies) above the chat conversations. signIn() runs before each test. It resets the chat with
 * accounts "1" and "2", logs the forum user in, stores "2" under the nick "reefer" and delivers
 * one unread text from "2". open() builds the main screen, switches to the tab and waits for three
 * rows. text() renders a row afresh to read one view. Notice texts and counts come from the test
 * backend's data.
 */
package com.dordeno.ldgsy.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.global.DemoModel;
import com.dordeno.ldgsy.util.Shared;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

	/**
	 * JUnit makes a new instance per test, so these fields are set anew by signIn and open each
	 * time.
	 */
	private EMChatManager chat;
	private MainActivity main;
	private ListView list;

	@Before
	public void signIn() throws Exception {
		chat = Chat.signIn("1", "2");
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		EaseUser reefer = new EaseUser("2");
		reefer.setNick("reefer");
		// Without the saved contact the conversation row would have no nick to show as "reefer".
		new DemoModel(RuntimeEnvironment.getApplication()).saveContact(reefer);
		chat.deliverTextMessage("2", "1", "周末见");
	}

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_message).performClick();
		list = (ListView) main.findViewById(R.id.private_letter_list);
		// Rows load asynchronously. Three is the two notice rows plus the one conversation with
		// "2".
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
	}

	private String text(int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The notice rows with note and badge, then the chat with nick, last message and unread count. */
	@Test
	public void listsNoticesThenConversations() {
		open();
		assertEquals("系统通知", text(0, R.id.id_username));
		assertEquals("您的帖子新手养金鱼的十个问题被评为精华，奖励龙币 10。", text(0, R.id.id_message));
		assertEquals("1", text(0, R.id.id_letter_num));
		assertEquals("回复", text(1, R.id.id_username));
		assertEquals("2", text(1, R.id.id_letter_num));
		assertEquals("reefer", text(2, R.id.id_username));
		assertEquals("周末见", text(2, R.id.id_message));
		assertEquals("1", text(2, R.id.id_letter_num));
		// unread notices and letters kept for the badges
		assertEquals("3", Shared.getNewMsgNum(main));
		assertEquals("1", Shared.getPrivateLetterNum(main));

		// A null view with matching position and id is enough for the list's click listener.
		list.performItemClick(null, 0, 0);
		assertEquals(SystemNotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(ReplyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 2, 2);
		Intent chatIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
		assertEquals("2", chatIntent.getStringExtra("userId"));
	}

	/** More than 99 unread notices show as "99+". */
	@Test
	public void badgeStopsAt99() throws Exception {
		Backend b = TestSupport.backend();
		// Adds 120 unread system notices, with ids 100 to 219, to the ones the backend already
		// holds. The total is above 99, so the badge must cap.
		for (int i = 0; i < 120; i++) {
			b.data("messages").getJSONArray("notices").put(new JSONObject().put("id", String.valueOf(100 + i)).put("uid", "1")
					.put("type", "system").put("new", "1").put("dateline", "1600000000").put("note", "旧通知"));
		}
		open();
		// Row 0 is the system-notice row, whose badge shows the cap text instead of the count.
		assertEquals("99+", text(0, R.id.id_letter_num));
	}

	/** Sliding a conversation open and tapping delete removes it from the chat store and the list. */
	@Test
	public void deletesAConversation() {
		open();
		View row = list.getAdapter().getView(2, null, list);
		// The holder view is the row's delete control. The list drops from 3 rows to 2 and the
		// chat store loses conversation "2".
		row.findViewById(R.id.holder).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(chat.getAllConversations().containsKey("2"));
	}
}
