/*
 * Stand-in for EaseUI's com.easemob.easeui.domain.EaseUser, which no registry serves: a chat contact
 * with the nick and avatar the chat list shows for it.
 */
package com.easemob.easeui.domain;

public class EaseUser {

	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
