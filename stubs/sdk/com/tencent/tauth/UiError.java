/*
 * Stand-in for the Tencent QQ connect SDK's com.tencent.tauth.UiError, which no registry serves: a
 * failed QQ call as IUiListener.onError receives it.
 */
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
