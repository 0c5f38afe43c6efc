/*
 * Concrete executor for the plain Task type: it reads id, status and execute count straight from
 * the task's getters and supplies Task.class for row mapping.
 */
package com.letv.schedule.execute;

import com.letv.schedule.domain.Task;

import java.util.Comparator;

public class ScheduleTaskExecutor extends AbstractScheduleTaskExecutor<Task> {
	/**
	 * The comparator returns 1 only when both tasks are non-null and share a non-null id, and 0 in
	 * every other case.
	 */
	public Comparator<Task> getComparator() {
		return new Comparator<Task>() {
			/**
			 * 返回1表示 第二个参数排在第一个参数前面
			 */
			public int compare(Task o1, Task o2) {
				if (null == o1 || null == o2) {
					return 0;
				}
				if (null != o1.getTaskId() && o1.getTaskId().equals(o2.getTaskId())) {
					// 返回1表示 第二个参数排在第一个参数前面
					return 1;
				} else {
					return 0;
				}
			}
		};
	}

	@Override
	protected long getTaskId(Task task) {
		return task.getTaskId();
	}

	@Override
	protected int getTaskStatus(Task task) {
		return task.getTaskStatus();
	}

	@Override
	protected int getExecuteCount(Task task) {
		return task.getExecuteCount();
	}

	@Override
	protected Class<Task> getTaskClass() {
		return Task.class;
	}
}
