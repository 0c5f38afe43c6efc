/*
 * Stand-in for the TBSchedule host's task item, which no registry serves in this form: one task
 * item (queue) assigned to this worker.
 */
package com.taobao.pamirs.schedule;

/**
 * Holds only taskItemId; TBSchedule's class also carries a parameter.
 */
public class TaskItemDefine {
	private String taskItemId;

	public String getTaskItemId() {
		return taskItemId;
	}

	public void setTaskItemId(String taskItemId) {
		this.taskItemId = taskItemId;
	}
}
