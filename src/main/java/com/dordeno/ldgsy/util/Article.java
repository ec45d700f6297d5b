package com.dordeno.ldgsy.util;

/**
 * One encyclopedia entry of the category tree: an article (aid, seodescription) or a category
 * (countarticles), named at level one (title), two (title2) or three (title3).
 */
public class Article {
	private String aid;
	private String title;
	private String title2;
	private String title3;
	private String countarticles;
	private String seodescription;

	public Article(String aid, String title, String title2, String title3, String countarticles,
			String seodescription) {
		this.aid = aid;
		this.title = title;
		this.title2 = title2;
		this.title3 = title3;
		this.countarticles = countarticles;
		this.seodescription = seodescription;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle2() {
		return title2;
	}

	public String getTitle3() {
		return title3;
	}

	public String getCountarticles() {
		return countarticles;
	}

	public String getSeodescription() {
		return seodescription;
	}
}
