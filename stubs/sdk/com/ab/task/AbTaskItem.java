/*
 * Stand-in for AndBase's com.ab.task.AbTaskItem, which no registry serves: one task for
 * AbTaskQueue, holding the callback whose get() and update() it runs.
 */
package com.ab.task;

public class AbTaskItem {

	public AbTaskCallback callback;
}
