/*
 * Stand-in for the Easemob IM SDK's com.easemob.chat.VideoMessageBody, which no registry serves: a
 * video file sent in a chat, with its thumbnail and length in seconds.
 */
package com.easemob.chat;

public class VideoMessageBody extends MessageBody {

	private final String localUrl;
	private final String localThumb;
	private final int length;

	public VideoMessageBody(String localUrl, String localThumb, int length) {
		this.localUrl = localUrl;
		this.localThumb = localThumb;
		this.length = length;
	}
}
