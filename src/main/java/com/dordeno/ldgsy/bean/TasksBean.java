package com.dordeno.ldgsy.bean;

import java.util.List;

/**
 * One category of growth-centre tasks in mytask/range. expand tells whether all its tasks show or
 * only the first three.
 */
public class TasksBean {
	private String type;
	private List<TaskItemBean> tasks;
	public boolean expand;

	public String getType() {
		return type;
	}

	public List<TaskItemBean> getTasks() {
		return tasks;
	}
}
