/*
 * Stand-in for the Easemob IM SDK's com.easemob.chat.MessageBody, which no registry serves: what a
 * chat message carries (TextMessageBody, VideoMessageBody).
 */
package com.easemob.chat;

public abstract class MessageBody {
}
