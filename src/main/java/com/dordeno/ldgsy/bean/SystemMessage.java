/*
 * Holds one reminder's eight strings, all set once in the constructor. Only note, time, author,
 * authorid and unread have getters; id, sitemark and forumNum are stored without them.
 */
package com.dordeno.ldgsy.bean;

/**
 * One reminder (post reply, private letter or system notice) as Get_Data_Util parses it.
 */
public class SystemMessage {
	private String note;
	private String time;
	private String author;
	private String authorid;
	private String id;
	private String sitemark;
	private String unread;
	private String forumNum;

	/**
	 * All parameters are Strings, so arguments passed in the wrong order still compile and land in
	 * the wrong fields.
	 */
	public SystemMessage(String note, String time, String author, String authorid, String id,
			String sitemark, String unread, String forumNum) {
		this.note = note;
		this.time = time;
		this.author = author;
		this.authorid = authorid;
		this.id = id;
		this.sitemark = sitemark;
		this.unread = unread;
		this.forumNum = forumNum;
	}

	public String getNote() {
		return note;
	}

	public String getTime() {
		return time;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getUnread() {
		return unread;
	}
}
