package com.dordeno.ldgsy.util;

/**
 * One top-level encyclopedia navigation entry (its name).
 */
public class DaoHang {
	private String name;

	public DaoHang(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
