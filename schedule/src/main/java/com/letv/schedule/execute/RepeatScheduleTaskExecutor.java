/*
 * Runs recurring tasks whose task_priority column holds a minute stamp rather than a priority.
 * Selection fetches only rows stamped before the current minute minus sleepTimeInterval, oldest
 * first. A task read as unhandled is written back with status 0, an incremented count and a fresh
 * stamp, so it becomes eligible again once the interval passes.
 */
package com.letv.schedule.execute;

import com.letv.schedule.consts.TaskStatusEnum;
import com.letv.schedule.domain.Task;
import com.letv.schedule.utils.DataSourceUtil;

/**
 * task_priority按照分钟数来表示 单位分钟<br>
 * 抽取时只取task_priority早于当前分钟数减去休眠间隔的任务，更新未处理任务时写入当前分钟数
 */
public class RepeatScheduleTaskExecutor extends OrderScheduleTaskExecutor {

	/** 休眠间隔，单位分钟，默认60 */
	private long sleepTimeInterval = 60;

	@Override
	protected String getSelectSql(String queues, String dbType, String taskTableName) throws Exception {
		// Minutes since the epoch minus the interval: at minute 1000 with the default 60, only
		// rows stamped below 940 are fetched.
		long minutes = getCurrentMinutes() - sleepTimeInterval;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT ").append(this.getColumns()).append(" FROM ").append(taskTableName);
		sqlBuffer.append(" WHERE task_priority < ").append(minutes);
		sqlBuffer.append(" AND EXECUTE_COUNT <=? AND TASK_STATUS IN (0,3)");
		sqlBuffer.append(" AND OWN_SIGN = ? AND YN = 1 AND QUEUE_ID IN (").append(queues).append(")");

		if (null != getSubTaskType()) {
			sqlBuffer.append(" AND TASK_TYPE=?");
		}
		if ("oracle".equalsIgnoreCase(dbType)) {
			// Oracle applies rownum before ORDER BY, so the oldest stamps are sorted in a subquery first.
			sqlBuffer.insert(0, "SELECT * FROM (").append(" ORDER BY task_priority ASC,task_id ASC) WHERE rownum <= ?");
		} else if ("mysql".equalsIgnoreCase(dbType)) {
			sqlBuffer.append(" ORDER BY task_priority ASC,task_id ASC LIMIT ?");
		} else {
			throw new Exception("不支持的数据库类型：" + dbType);
		}
		return sqlBuffer.toString();
	}

	/**
	 * The branch tests the status held on the task object from the fetch, which preHandle's
	 * database update does not change, so a task read as unhandled takes it whatever status is
	 * passed.
	 */
	@Override
	protected boolean updateTask(Task task, Integer status) throws Exception {
		// 单位永远是分钟,默认的是10分钟
		if (null == task.getTaskPriority()) {
			task.setTaskPriority(10);
		}
		if (null != task && null != task.getTaskStatus() && task.getTaskStatus().equals(TaskStatusEnum.UNHANDLED.getValue())) {
			long currentMinutes = getCurrentMinutes();
			String sql = "update " + getTaskTable() + " set TASK_STATUS = 0, UPDATE_TIME = " + DataSourceUtil.getDatabaseTime(getTaskDataSource())
					+ ", EXECUTE_COUNT = EXECUTE_COUNT + 1, TASK_PRIORITY = " + currentMinutes + " where TASK_ID = ? ";
			return DataSourceUtil.update(this.getTaskDataSource(), sql, getTaskId(task));
		} else {
			return super.updateTask(task, status);
		}
	}

	/**
	 * Binds Integer.MAX_VALUE as the select's count bound, so recurring tasks are never filtered
	 * out by execute count; the limit field that executeSingleTask compares against is not
	 * affected.
	 */
	@Override
	public int getExecuteCount() {
		return Integer.MAX_VALUE;
	}

	private long getCurrentMinutes() {
		return System.currentTimeMillis() / 1000 / 60;
	}

	public void setSleepTimeInterval(long sleepTimeInterval) {
		this.sleepTimeInterval = sleepTimeInterval;
	}
}
