package com.dordeno.ldgsy.bean;

/**
 * One keyword of the encyclopedia search history, kept with FinalDb (one row per keyword).
 */
public class SearchBean {
	private int id;
	private String keyWord;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
