package com.dordeno.ldgsy.bean;

/**
 * One site (community) of the forum network, as SITE_SELECT lists it: parsed with Gson and kept in
 * the local FinalDb.
 */
public class SiteBean {
	private int id;
	private String sitemark;
	private String name;
	private String icon;
	private String domain;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSitemark() {
		return sitemark;
	}

	public void setSitemark(String sitemark) {
		this.sitemark = sitemark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
