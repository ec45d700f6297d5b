/*
 * Plain holder for an int id and five string fields, filled by the constructor and read or changed
 * through getters and setters; toString lists all six.
 */
package com.dordeno.ldgsy.util;

public class OneData {
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public OneData(int id, String name, String sitemark, String fishtype,
			String catid, String countarticles) {
		// Values are stored as given, with no checks, so nulls are kept.
		super();
		this.id = id;
		this.name = name;
		this.sitemark = sitemark;
		this.fishtype = fishtype;
		this.catid = catid;
		this.countarticles = countarticles;
	}
	private String name;
	private String sitemark;
	private String fishtype;
	private String catid;
	private String countarticles;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSitemark() {
		return sitemark;
	}
	public void setSitemark(String sitemark) {
		this.sitemark = sitemark;
	}
	public String getFishtype() {
		return fishtype;
	}
	public void setFishtype(String fishtype) {
		this.fishtype = fishtype;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getCountarticles() {
		return countarticles;
	}
	public void setCountarticles(String countarticles) {
		this.countarticles = countarticles;
	}
	@Override
	public String toString() {
		// Null fields print as the text null, since string concatenation turns them into it.
		return "OneData [id=" + id + ", name=" + name + ", sitemark="
				+ sitemark + ", fishtype=" + fishtype + ", catid=" + catid
				+ ", countarticles=" + countarticles + "]";
	}

	
	
}
