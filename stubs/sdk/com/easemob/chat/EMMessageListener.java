/*
 * Part of the stand-in for the Easemob IM SDK (com.easemob.chat), which no registry serves: told on
 * the main thread of each message that arrives for the signed-in user.
 */
package com.easemob.chat;

public interface EMMessageListener {

	void onMessageReceived(EMMessage message);
}
