package com.dordeno.ldgsy.bean;

/**
 * A city kept with FinalDb (FinalDbUtil.SaveCity keeps about the last eight, one row per cityID).
 */
public class CityModel {
	private int id;
	private String cityID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}
}
