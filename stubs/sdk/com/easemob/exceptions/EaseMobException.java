/*
 * Stand-in for the Easemob IM SDK's com.easemob.exceptions.EaseMobException, which no registry
 * serves: a refused call to the chat server (e.g. an account that already exists).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
