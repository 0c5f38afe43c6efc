/*
 * Selects tasks like the base executor but sorted by task_priority descending, then task_id
 * ascending, so higher priorities and then lower ids fill the row limit first.
 */
package com.letv.schedule.execute;

public class OrderScheduleTaskExecutor extends ScheduleTaskExecutor {
	@Override
	protected String getSelectSql(String queues, String dbType, String taskTableName) throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT ").append(getColumns()).append(" FROM ").append(taskTableName);
		sqlBuffer.append(" WHERE EXECUTE_COUNT <=? AND TASK_STATUS IN (0,3) AND OWN_SIGN = ? AND YN = 1 AND QUEUE_ID IN (").append(queues).append(")");

		if (null != getSubTaskType()) {
			sqlBuffer.append(" AND TASK_TYPE=?");
		}
		if ("oracle".equalsIgnoreCase(dbType)) {
			// Oracle applies rownum before ORDER BY, so the sort runs in a subquery first.
			sqlBuffer.insert(0, "SELECT * FROM (").append(" ORDER BY task_priority DESC,task_id ASC) WHERE rownum <= ?");
		} else if ("mysql".equalsIgnoreCase(dbType)) {
			// MySQL applies ORDER BY before LIMIT, so no subquery is needed here.
			sqlBuffer.append(" ORDER BY task_priority DESC,task_id ASC LIMIT ?");
		} else {
			throw new Exception("不支持的数据库类型：" + dbType);
		}
		return sqlBuffer.toString();
	}
}
