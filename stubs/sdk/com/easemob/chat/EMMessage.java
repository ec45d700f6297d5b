/*
 * Stand-in for the Easemob IM SDK's com.easemob.chat.EMMessage, which no registry serves: one text
 * message of a conversation. direct tells whether this user sent or received it; status, for a sent
 * one, whether EMChatManager.sendMessage got it to the server.
 */
package com.easemob.chat;

public class EMMessage {

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, SUCCESS, FAIL
	}

	public Direct direct;
	public Status status;
	String from;
	String to;
	long msgTime;
	private final TextMessageBody body;

	EMMessage(Direct direct, String from, String to, String text, long msgTime) {
		this.direct = direct;
		this.from = from;
		this.to = to;
		this.body = new TextMessageBody(text);
		this.msgTime = msgTime;
		this.status = direct == Direct.SEND ? Status.CREATE : Status.SUCCESS;
	}

	/** A text message to the user username, for EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(Direct.SEND, null, username, content, System.currentTimeMillis());
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public TextMessageBody getBody() {
		return body;
	}
}
