package com.dordeno.ldgsy.bean;

/**
 * One board of a site, kept in the local FinalDb per site ("site" is the site's mark).
 */
public class ForumBean {
	private int id;
	private String fid;
	private String name;
	private String site;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
