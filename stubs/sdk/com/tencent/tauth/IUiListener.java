/*
 * Stand-in for the Tencent QQ connect SDK's com.tencent.tauth.IUiListener, which no registry serves:
 * how Tencent.login reports back.
 */
package com.tencent.tauth;

public interface IUiListener {

	/** response is the sign-in's JSONObject (openid, access_token, expires_in). */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
