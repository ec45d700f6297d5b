/*
 * Maps a search record to the SRecord table through xUtils annotations. id is marked as the
 * table's id column and has no setter here, and sitemark can be set but has no getter.
 */
package com.dordeno.ldgsy.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One search-history entry (text, search type, site), kept with xUtils' DbManager.
 */
@Table(name = "SRecord")
public class SRecord {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "text")
	private String text;
	@Column(name = "type")
	private String type;
	@Column(name = "sitemark")
	private String sitemark;

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSitemark(String sitemark) {
		this.sitemark = sitemark;
	}
}
