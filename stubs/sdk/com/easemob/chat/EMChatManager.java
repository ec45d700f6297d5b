/*
 * Stand-in for the Easemob IM SDK's com.easemob.chat.EMChatManager, which no registry serves. It
 * plays the chat server and the device's chat store in memory: accounts (createAccountOnServer),
 * one signed-in user (login/logout), and for each user the conversations with the others. A text
 * sent to a user lands in their conversation with the sender, unread; a message for the signed-in
 * user is also told to the message listeners on the main thread. deliverTextMessage is that delivery
 * as the server does it, so a peer's message can arrive without a peer device.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	public static final int ERROR_USER_NOT_FOUND = 204;
	public static final int ERROR_INVALID_PASSWORD = 202;
	public static final int ERROR_NOT_LOGGED_IN = 201;

	private static EMChatManager instance;

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String currentUser;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** Opens an account on the chat server; refused when the name is taken. */
	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException("user already exists: " + username);
		}
		accounts.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		int error;
		synchronized (this) {
			if (!accounts.containsKey(username)) {
				error = ERROR_USER_NOT_FOUND;
			} else if (!accounts.get(username).equals(password)) {
				error = ERROR_INVALID_PASSWORD;
			} else {
				currentUser = username;
				error = 0;
			}
		}
		if (error == 0) {
			callback.onSuccess();
		} else {
			callback.onError(error, error == ERROR_USER_NOT_FOUND ? "user not found" : "invalid password");
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	/** The signed-in user, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The signed-in user's conversation with username, made empty if there was none. */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			return new EMConversation(username);
		}
		return conversation(currentUser, username);
	}

	/** The signed-in user's conversations by the other user's name; none while signed out. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return new LinkedHashMap<String, EMConversation>();
		}
		return new LinkedHashMap<String, EMConversation>(store(currentUser));
	}

	public synchronized boolean deleteConversation(String username) {
		return currentUser != null && store(currentUser).remove(username) != null;
	}

	/**
	 * Sends a message made by EMMessage.createTxtSendMessage or createVideoSendMessage from the
	 * signed-in user. It joins their
	 * conversation with the recipient either way; it fails (status FAIL) when nobody is signed in or
	 * the recipient has no account, else it is delivered (status SUCCESS).
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		boolean sent;
		synchronized (this) {
			message.from = currentUser;
			sent = currentUser != null && accounts.containsKey(message.to);
			message.status = sent ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
			if (currentUser != null) {
				conversation(currentUser, message.to).add(message);
			}
		}
		if (sent) {
			deliver(new EMMessage(EMMessage.Direct.RECEIVE, message.from, message.to, message.getType(), message.getBody(),
					System.currentTimeMillis()));
			callback.onSuccess();
		} else {
			callback.onError(currentUser == null ? ERROR_NOT_LOGGED_IN : ERROR_USER_NOT_FOUND,
					currentUser == null ? "not logged in" : "user not found: " + message.to);
		}
	}

	/**
	 * The server delivers a text from one user to another: it joins the recipient's conversation with
	 * the sender, unread, and when the recipient is signed in here the message listeners hear of it
	 * on the main thread.
	 */
	public void deliverTextMessage(String from, String to, String text) {
		deliver(new EMMessage(EMMessage.Direct.RECEIVE, from, to, text, System.currentTimeMillis()));
	}

	private void deliver(final EMMessage message) {
		boolean forCurrent;
		synchronized (this) {
			conversation(message.to, message.from).add(message);
			forCurrent = message.to.equals(currentUser);
		}
		if (forCurrent) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (EMMessageListener listener : listeners) {
						listener.onMessageReceived(message);
					}
				}
			});
		}
	}

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	private Map<String, EMConversation> store(String owner) {
		Map<String, EMConversation> store = stores.get(owner);
		if (store == null) {
			store = new LinkedHashMap<String, EMConversation>();
			stores.put(owner, store);
		}
		return store;
	}

	private EMConversation conversation(String owner, String other) {
		Map<String, EMConversation> store = store(owner);
		EMConversation conversation = store.get(other);
		if (conversation == null) {
			conversation = new EMConversation(other);
			store.put(other, conversation);
		}
		return conversation;
	}
}
