/*
 * Stand-in for the Easemob IM SDK's com.easemob.chat.EMMessage, which no registry serves: one text
 * or video message of a conversation. direct tells whether this user sent or received it; status, for a sent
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

	public enum Type {
		TXT, VIDEO
	}

	public Direct direct;
	public Status status;
	String from;
	String to;
	long msgTime;
	private final Type type;
	private final MessageBody body;

	EMMessage(Direct direct, String from, String to, String text, long msgTime) {
		this(direct, from, to, Type.TXT, new TextMessageBody(text), msgTime);
	}

	EMMessage(Direct direct, String from, String to, Type type, MessageBody body, long msgTime) {
		this.direct = direct;
		this.from = from;
		this.to = to;
		this.type = type;
		this.body = body;
		this.msgTime = msgTime;
		this.status = direct == Direct.SEND ? Status.CREATE : Status.SUCCESS;
	}

	/** A text message to the user username, for EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(Direct.SEND, null, username, content, System.currentTimeMillis());
	}

	/** A video message (the file, its thumbnail, its length in seconds) to the user username. */
	public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String username) {
		return new EMMessage(Direct.SEND, null, username, Type.VIDEO, new VideoMessageBody(videoPath, thumbPath, timeLength),
				System.currentTimeMillis());
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public MessageBody getBody() {
		return body;
	}
}
