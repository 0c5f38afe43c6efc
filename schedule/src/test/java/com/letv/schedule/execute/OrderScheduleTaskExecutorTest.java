/*
 * Verifies the ordering executor: rows come back by descending priority with ties broken by
 * ascending id, and the fetch limit cuts that ordered list. A second test checks the generated
 * Oracle SQL text, runs Oracle-branch SQL in an Oracle-mode session, and checks that every
 * executor rejects an unknown database name.
 */
package com.letv.schedule.execute;

import static org.junit.Assert.assertEquals;

import com.letv.schedule.TaskTableTestBase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class OrderScheduleTaskExecutorTest extends TaskTableTestBase {

	/** 优先级1,9,5,9的四行, id 1..4 */
	@Before
	public void insertRows() {
		// Queue ids 0..3 put one row in each queue that fetch owns.
		insert("queue_id,task_priority", 0, 1);
		insert("queue_id,task_priority", 1, 9);
		insert("queue_id,task_priority", 2, 5);
		insert("queue_id,task_priority", 3, 9);
	}

	@Test
	public void highestPriorityFirstThenLowestId() throws Exception {
		OrderScheduleTaskExecutor executor = executor("orderScheduleTaskExecutor", byBody);
		// Priorities 9, 9, 5, 1 give ids 2 and 4 (the tie on 9 is broken by id), then 3, then 1; a
		// limit of 2 keeps only 2 and 4.
		assertEquals(Arrays.asList(2L, 4L, 3L, 1L), ids(fetch(executor, 10)));
		assertEquals(Arrays.asList(2L, 4L), ids(fetch(executor, 2)));
	}

	@Test
	public void oracleSortsBeforeRownumAndUnsupportedDatabase() throws Exception {
		ScheduleTaskExecutor plain = new ScheduleTaskExecutor();
		plain.setSubTaskType("3");
		assertEquals("SELECT TASK_ID,TASK_PRIORITY,KEYWORD1,KEYWORD2,BODY,EXECUTE_COUNT,TASK_STATUS FROM t WHERE EXECUTE_COUNT <=? AND TASK_STATUS IN (0,3)"
				+ " AND OWN_SIGN = ? AND YN = 1 AND QUEUE_ID IN (0,1) AND TASK_TYPE=? AND rownum <= ?", plain.getSelectSql("0,1", "Oracle", "t"));
		// MariaDB的ORACLE模式认识rownum, 用它执行Oracle分支的sql: 先排序再取前2行
		SingleConnectionDataSource single = new SingleConnectionDataSource(dataSource.getConnection(), false);
		JdbcTemplate oracle = new JdbcTemplate(single);
		// The session mode applies only to this connection, which is why a single-connection
		// DataSource is used; destroy() closes it afterwards.
		oracle.execute("SET SESSION sql_mode='ORACLE'");
		RowMapper<Long> id = (rs, i) -> rs.getLong("TASK_ID");
		// 该模式下BODY是保留字, 只取两列
		OrderScheduleTaskExecutor order = new OrderScheduleTaskExecutor();
		order.setColumns("TASK_ID,TASK_PRIORITY");
		// The bound values are the execute-count limit, ownSign and row limit, in that order;
		// there is no TASK_TYPE value because subTaskType is unset.
		assertEquals(Arrays.asList(2L, 4L), oracle.query(order.getSelectSql("0,1,2,3", "oracle", "schedule_task"), id, 5, "BASE", 2));
		RepeatScheduleTaskExecutor repeat = new RepeatScheduleTaskExecutor();
		repeat.setColumns("TASK_ID,TASK_PRIORITY");
		// The repeat executor sorts by ascending priority, so priorities 1 and 5 give ids 1 and 3;
		// Integer.MAX_VALUE leaves the execute-count bound with no effect.
		assertEquals(Arrays.asList(1L, 3L), oracle.query(repeat.getSelectSql("0,1,2,3", "ORACLE", "schedule_task"), id, Integer.MAX_VALUE, "BASE", 2));
		single.destroy();
		for (ScheduleTaskExecutor executor : Arrays.asList(plain, new OrderScheduleTaskExecutor(), repeat)) {
			try {
				executor.getSelectSql("0", "PostgreSQL", "t");
				throw new AssertionError("PostgreSQL accepted by " + executor.getClass());
			} catch (Exception e) {
				assertEquals("不支持的数据库类型：PostgreSQL", e.getMessage());
			}
		}
	}
}
