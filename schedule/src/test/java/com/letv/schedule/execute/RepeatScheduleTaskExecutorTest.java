/*
 * Exercises the repeat executor, which treats task_priority as a minute timestamp. Only rows
 * stamped long enough ago are fetched, oldest first. After a run, rows 1 and 2 get a fresh stamp
 * and return to status 0, while row 4 ends with status 2.
 */
package com.letv.schedule.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.letv.schedule.TaskTableTestBase;
import com.letv.schedule.domain.Task;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RepeatScheduleTaskExecutorTest extends TaskTableTestBase {

	@Test
	public void fetchesOldStampsAndRestampsUnhandledRows() throws Exception {
		long now = System.currentTimeMillis() / 60000;
		insert("queue_id,task_priority,execute_count,body", 0, now - 61, 9, "ok");
		insert("queue_id,task_priority,body", 1, now - 120, "fail");
		insert("queue_id,task_priority", 2, now - 30);
		// Status 3 is still fetchable, and this row is fetched first because its stamp is the
		// oldest.
		insert("queue_id,task_priority,task_status,body", 3, now - 200, 3, "ok");
		RepeatScheduleTaskExecutor executor = executor("repeatScheduleTaskExecutor", byBody);

		List<Task> tasks = fetch(executor, 10);
		assertEquals(Arrays.asList(4L, 2L, 1L), ids(tasks));
		executor.execute(tasks.toArray(), "BASE");
		long after = System.currentTimeMillis() / 60000;
		for (long id : new long[] { 1, 2 }) {
			long stamp = jdbc.queryForObject("SELECT task_priority FROM schedule_task WHERE task_id = ?", Long.class, id);
			assertTrue(stamp >= now && stamp <= after);
		}
		// Rows 1 and 2 go back to status 0 with their counts incremented, so the final fetch is
		// empty only because their new stamps are recent.
		assertEquals("0/10", state(1));
		assertEquals("0/1", state(2));
		assertEquals("2/1", state(4));
		assertTrue(fetch(executor, 10).isEmpty());
	}
}
