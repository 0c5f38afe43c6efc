/*
 * Checks DataSourceUtil against the test database: update binds arguments by position, including
 * null, and returns true only when a row changed. It also checks the detected product name and the
 * database time expression.
 */
package com.letv.schedule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.letv.schedule.TaskTableTestBase;

import java.sql.Connection;

import org.junit.Test;

public class DataSourceUtilTest extends TaskTableTestBase {

	@Test
	public void updateBindsParametersByPosition() throws Exception {
		insert("queue_id", 0);
		assertTrue(DataSourceUtil.update(dataSource, "UPDATE schedule_task SET body = ?, task_type = ?, task_status = ?, keyword1 = ? WHERE task_id = ?", "b", null, 2, 7L, 1L));
		assertEquals("b/null/2/7", jdbc.queryForObject("SELECT CONCAT_WS('/', body, IFNULL(task_type, 'null'), task_status, keyword1) FROM schedule_task", String.class));
		// 没有参数、没有更新到行、sql错误时都返回false
		assertFalse(DataSourceUtil.update(dataSource, "UPDATE schedule_task SET task_status = 3"));
		assertFalse(DataSourceUtil.update(dataSource, "UPDATE schedule_task SET task_status = 3 WHERE task_id = ?", 2L));
		assertFalse(DataSourceUtil.update(dataSource, "UPDATE no_such_table SET task_status = 3 WHERE task_id = ?", 1L));
		// Status is still 2, which shows that none of the three false-returning calls changed the
		// row.
		assertEquals("2/0", state(1));
	}

	@Test
	public void databaseTypeAndTimeFunction() throws Exception {
		Connection conn = dataSource.getConnection();
		try {
			assertEquals("MySQL", DataSourceUtil.getDatabaseType(conn));
		} finally {
			conn.close();
		}
		// The result is the SQL text now(), for use inside statements, not a time value.
		assertEquals("now()", DataSourceUtil.getDatabaseTime(dataSource));
	}
}
