package com.letv.schedule.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.letv.schedule.TaskTableTestBase;

import java.util.Arrays;

import org.junit.Test;

public class OrderScheduleTaskExecutorTest extends TaskTableTestBase {

	@Test
	public void highestPriorityFirstThenLowestId() throws Exception {
		insert("queue_id,task_priority", 0, 1);
		insert("queue_id,task_priority", 1, 9);
		insert("queue_id,task_priority", 2, 5);
		insert("queue_id,task_priority", 3, 9);
		OrderScheduleTaskExecutor executor = executor("orderScheduleTaskExecutor", byBody);
		assertEquals(Arrays.asList(2L, 4L, 3L, 1L), ids(fetch(executor, 10)));
		assertEquals(Arrays.asList(2L, 4L), ids(fetch(executor, 2)));
	}

	@Test
	public void oracleSqlAndUnsupportedDatabase() throws Exception {
		ScheduleTaskExecutor plain = new ScheduleTaskExecutor();
		plain.setSubTaskType("3");
		assertEquals("SELECT TASK_ID,TASK_PRIORITY,KEYWORD1,KEYWORD2,BODY,EXECUTE_COUNT,TASK_STATUS FROM t WHERE EXECUTE_COUNT <=? AND TASK_STATUS IN (0,3)"
				+ " AND OWN_SIGN = ? AND YN = 1 AND QUEUE_ID IN (0,1) AND TASK_TYPE=? AND rownum <= ?", plain.getSelectSql("0,1", "Oracle", "t"));
		assertTrue(new OrderScheduleTaskExecutor().getSelectSql("0", "oracle", "t").endsWith(" AND rownum <= ? ORDER BY task_priority DESC,task_id ASC "));
		RepeatScheduleTaskExecutor repeat = new RepeatScheduleTaskExecutor();
		assertTrue(repeat.getSelectSql("0", "ORACLE", "t").endsWith(" AND rownum <= ? ORDER BY task_priority DESC,task_id ASC "));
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
