/*
 * Stand-in for the Easemob IM SDK's com.easemob.EMCallBack, which no registry serves: how
 * EMChatManager reports the end of a login or a send.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);
}
