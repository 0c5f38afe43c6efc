/*
 * Gives each task status a numeric code and a label, and looks up a constant from its code.
 */
package com.letv.schedule.consts;

public enum TaskStatusEnum {
	UNHANDLED(0, "未处理"), PROCESSING(1, "处理中"), FINISHED(2, "处理完成"), FAILED(3,
			"处理失败"), ERROR(4, "数据异常"), INTERRUPT(5, "处理中断"), UNEXECUTED(9,
			"不需执行"), MIGRATING(11, "数据迁移处理中");
	private final int value;
	private final String name;

	private TaskStatusEnum(int value, String name) {
		this.value = value;
		this.name = name;
	}

	@Override
	public String toString() {
		// Joins code and label with no separator, so FAILED prints as 3 followed directly by its
		// label.
		return this.value + this.name;
	}

	public String getName() {
		return this.name;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Scans every constant in turn; codes are not contiguous, so 6, 7, 8 or 10 throw.
	 */
	public static TaskStatusEnum valueOf(int value) {
		for (final TaskStatusEnum type : TaskStatusEnum.values()) {
			if (type.value == value) {
				return type;
			}
		}
		throw new IllegalArgumentException("No matching constant for ["
				+ value + "]");
	}
}
