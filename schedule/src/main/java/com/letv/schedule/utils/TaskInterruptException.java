/*
 * Checked exception that carries only a message; in the executor tests it leaves status 5, whereas
 * other exceptions leave status 4.
 */
package com.letv.schedule.utils;

/**
 * BusinessService抛出此异常时, 任务状态置为中断
 */
public class TaskInterruptException extends Exception {
	private static final long serialVersionUID = 1L;

	public TaskInterruptException(String message) {
		super(message);
	}
}
