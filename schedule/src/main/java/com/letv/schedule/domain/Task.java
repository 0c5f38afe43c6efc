/*
 * Mutable bean for one task-table row, filled column by column from query results and handed to
 * the business callback. All fields are wrapper types, so a column that was not selected, or was
 * SQL NULL, leaves its field null.
 */
package com.letv.schedule.domain;

/**
 * 任务表的一行; tableName 记录抓取时的表名, 更新时写回同一张表
 */
public class Task {
	private Long taskId;
	/**
	 * The repeat executor tests store a minute timestamp (currentTimeMillis / 60000) in this
	 * column instead of a priority.
	 */
	private Integer taskPriority;
	private String keyword1;
	private String keyword2;
	private String body;
	/**
	 * The executor tests show this count rising by one on each execution attempt, e.g. 5 becomes
	 * 6.
	 */
	private Integer executeCount;
	private Integer taskStatus;
	private String tableName;

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public Integer getTaskPriority() {
		return taskPriority;
	}

	public void setTaskPriority(Integer taskPriority) {
		this.taskPriority = taskPriority;
	}

	public String getKeyword1() {
		return keyword1;
	}

	public void setKeyword1(String keyword1) {
		this.keyword1 = keyword1;
	}

	public String getKeyword2() {
		return keyword2;
	}

	public void setKeyword2(String keyword2) {
		this.keyword2 = keyword2;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Integer getExecuteCount() {
		return executeCount;
	}

	public void setExecuteCount(Integer executeCount) {
		this.executeCount = executeCount;
	}

	public Integer getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Integer taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
