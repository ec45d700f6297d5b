package com.dordeno.ldgsy.bean;

/**
 * A visited address kept with FinalDb (FinalDbUtil.saveNavHistory, one row per address).
 */
public class NavHistoryBean {
	private int id;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "NavHistoryBean [id=" + id + ", address=" + address + "]";
	}
}
