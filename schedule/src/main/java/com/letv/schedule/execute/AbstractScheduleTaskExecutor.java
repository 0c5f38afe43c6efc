/*
 * Selects tasks from a relational task table over JDBC and writes their status back. selectTasks
 * joins the queue ids into an IN list, getSelectSql builds Oracle or MySQL SQL, and each row is
 * mapped onto the task class through bean property descriptors and an optional column-to-property
 * map. Every task is stamped with the table name it came from, and the updates later use that
 * name, so tasks are written back to the same table.
 */
package com.letv.schedule.execute;

import com.letv.schedule.base.ScheduleTaskDealMultiBase;
import com.letv.schedule.consts.TaskConsts;
import com.letv.schedule.domain.Task;
import com.letv.schedule.utils.DataSourceUtil;
import com.letv.schedule.utils.ResultSetHandler;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 需要指定子任务类型(如果存在)
 * 
 * @param <T>
 */
public abstract class AbstractScheduleTaskExecutor<T extends Task> extends ScheduleTaskDealMultiBase<T> {

	private DataSource taskDataSource;

	private String taskTable;

	/**
	 * Optional column-to-property name map handed to the result-set handler for mapping.
	 */
	private Map<String, String> taskMap;

	private String subTaskType;

	/**
	 * Column list pasted into the SELECT; setColumns ignores blank values and keeps the default.
	 */
	private String columns = TaskConsts.DEFAULT_COLUMNS;

	private ResultSetHandler<T> handler = new ResultSetHandler<T>();

	@Override
	public List<T> selectTasks(String ownSign, int taskQueueNum, List<String> taskQueueList, int eachFetchDataNum) throws Exception {
		if (CollectionUtils.isEmpty(taskQueueList)) {
			return Collections.emptyList();
		}
		// Queue ids go into the SQL text joined by commas: ids 1, 2 and 5 become IN (1,2,5).
		String queues = StringUtils.join(taskQueueList, ",");
		return selectTaskInner(ownSign, eachFetchDataNum, queues);
	}

	private List<T> selectTaskInner(String ownSign, int eachFetchDataNum, String queues) throws Exception {
		List<T> results = new ArrayList<T>();
		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			conn = DataSourceUtil.getConnection(this.getTaskDataSource());
			// 组合sql
			String dbType = DataSourceUtil.getDatabaseType(conn);
			String taskTableName = getTaskTable();
			String sql = getSelectSql(queues, dbType, taskTableName);

			// 组合statement
			statement = conn.prepareStatement(sql);
			// Bind order must match the placeholders getSelectSql emits: the getExecuteCount()
			// bound, the owner sign, the optional task type, then the row limit. Any override of
			// getSelectSql has to keep that order.
			int index = 1;
			statement.setInt(index++, getExecuteCount());
			statement.setString(index++, ownSign);

			if (null != getSubTaskType()) {
				// 兼容string类型和int类型
				try {
					// A numeric subtype such as "7" binds as an int; a non-numeric one such as
					// "abc" falls back to a string.
					int type = Integer.parseInt(getSubTaskType());
					statement.setInt(index++, type);
				} catch (Exception e) {
					statement.setString(index++, getSubTaskType());
				}
			}

			statement.setInt(index++, eachFetchDataNum);

			LOG.info("select task statement: " + statement);

			rs = statement.executeQuery();

			Class<T> taskClass = getTaskClass();

			PropertyDescriptor[] props = Introspector.getBeanInfo(taskClass).getPropertyDescriptors();

			ResultSetMetaData rsmd = rs.getMetaData();

			int[] columnToProperty = handler.mapColumnsToProperties(rsmd, props, taskMap);
			while (rs.next()) {
				T task = handler.createBean(rs, taskClass, props, columnToProperty);
				// updateTask later puts this table name into its UPDATE statement.
				task.setTableName(taskTableName);
				results.add(task);
			}
			LOG.info("select task results size = " + results.size());

		} finally {
			// The result set, statement and connection are closed even when the query throws.
			if (rs != null) {
				rs.close();
			}
			if (statement != null) {
				statement.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return results;
	}

	/**
	 * Matches rows with status 0 or 3, YN = 1, the given owner sign and queues, and an execute
	 * count not above the bound. Any database type other than oracle or mysql (case-insensitive)
	 * throws; for MySQL the tail reads "QUEUE_ID IN (1,2) LIMIT ?".
	 */
	protected String getSelectSql(String queues, String dbType, String taskTableName) throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT ").append(columns).append(" FROM ").append(taskTableName);

		sqlBuffer.append(" WHERE EXECUTE_COUNT <=? AND TASK_STATUS IN (0,3) AND OWN_SIGN = ? AND YN = 1 AND QUEUE_ID IN (").append(queues).append(")");
		if (null != getSubTaskType()) {
			sqlBuffer.append(" AND TASK_TYPE=?");
		}

		if ("oracle".equalsIgnoreCase(dbType)) {
			sqlBuffer.append(" AND rownum <= ?");
		} else if ("mysql".equalsIgnoreCase(dbType)) {
			sqlBuffer.append(" LIMIT ?");
		} else {
			throw new Exception("不支持的数据库类型：" + dbType);
		}
		return sqlBuffer.toString();
	}

	@Override
	protected boolean updateTask(T task, Integer status) throws Exception {
		// Increments EXECUTE_COUNT on every call and writes UPDATE_TIME with the expression
		// DataSourceUtil.getDatabaseTime gives for this data source.
		String sql = "update " + task.getTableName() + " set TASK_STATUS = ?, UPDATE_TIME = " + DataSourceUtil.getDatabaseTime(getTaskDataSource())
				+ ", EXECUTE_COUNT = EXECUTE_COUNT + 1 where TASK_ID = ? ";
		return DataSourceUtil.update(this.getTaskDataSource(), sql, status, getTaskId(task));
	}

	@Override
	protected boolean updateTask(T task, Integer status, Integer oldStatus) throws SQLException, Exception {
		// The TASK_STATUS condition means nothing changes if the record already moved to another
		// status; EXECUTE_COUNT is left alone.
		String sql = "update " + task.getTableName() + " set TASK_STATUS = ?, UPDATE_TIME= " + DataSourceUtil.getDatabaseTime(getTaskDataSource())
				+ " where TASK_ID = ? and TASK_STATUS = ? ";
		return DataSourceUtil.update(this.getTaskDataSource(), sql, status, getTaskId(task), oldStatus);
	}

	protected String getTaskTable() {
		return this.taskTable;
	}

	protected abstract Class<T> getTaskClass();

	public void setTaskDataSource(final DataSource taskDataSource) {
		this.taskDataSource = taskDataSource;
	}

	public void setTaskTable(final String taskTable) {
		this.taskTable = taskTable;
	}

	public void setTaskMap(final Map<String, String> taskMap) {
		this.taskMap = taskMap;
	}

	public void setColumns(final String columns) {
		if (StringUtils.isNotBlank(columns)) {
			this.columns = columns;
		}
	}

	/**
	 * Blank values are ignored and others trimmed, so " 5 " is stored as "5" and then binds as an
	 * int.
	 */
	public void setSubTaskType(final String subTaskType) {
		if (StringUtils.isNotBlank(subTaskType)) {
			this.subTaskType = StringUtils.trim(subTaskType);
		}
	}

	public String getColumns() {
		return columns;
	}

	public DataSource getTaskDataSource() {
		return taskDataSource;
	}

	public String getSubTaskType() {
		return subTaskType;
	}
}
