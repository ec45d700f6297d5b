package com.dordeno.ldgsy.bean;

/**
 * One growth-centre task of mytask/range: its id, name, reward (jli), description, state (empty or
 * "null" not applied, "0" applied, "1" ended, else expired) and progress csc (100 = done).
 * expand tells whether its row shows the description.
 */
public class TaskItemBean {
	private String taskid;
	private String name;
	private String jli;
	private String description;
	private String status;
	private int csc;
	public boolean expand;

	public String getTaskid() {
		return taskid;
	}

	public String getName() {
		return name;
	}

	public String getJli() {
		return jli;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public int getCsc() {
		return csc;
	}
}
