/*
 * Drives ScheduleTaskExecutor against the test table through its whole cycle: selectTasks fetches
 * rows and maps them to Task, the callback runs, and the resulting status and count are written
 * back to the same row. Executors come either from the context bean or from newExecutor, which
 * wires the DataSource and table by hand; both apply the same filters on queue, ownSign, yn,
 * status and execute count.
 */
package com.letv.schedule.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.letv.schedule.TaskTableTestBase;
import com.letv.schedule.consts.TaskConsts;
import com.letv.schedule.core.AlertService;
import com.letv.schedule.domain.Task;
import com.taobao.pamirs.schedule.TaskItemDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ScheduleTaskExecutorTest extends TaskTableTestBase {

	/**
	 * Built outside Spring so that tests can change its settings without touching the shared bean;
	 * no desc or alert service is set.
	 */
	private ScheduleTaskExecutor newExecutor() {
		ScheduleTaskExecutor executor = new ScheduleTaskExecutor();
		executor.setTaskDataSource(dataSource);
		executor.setTaskTable("schedule_task");
		executor.setBusinessService(byBody);
		return executor;
	}

	@Test
	public void selectTasksFetchesDueRowsOfOwnQueues() throws Exception {
		// Only rows 1 and 2 qualify: row 3 exceeds the default execute-count limit of 5, row 4 has
		// status 2, rows 5 and 6 differ in ownSign or yn, and row 7's queue 9 is outside 0..3.
		insert("queue_id,keyword1,body", 0, "k1", "ok");
		insert("queue_id,task_status,execute_count", 3, 3, 5);
		insert("queue_id,execute_count", 0, 6);
		insert("queue_id,task_status", 0, 2);
		insert("queue_id,own_sign", 0, "OTHER");
		insert("queue_id,yn", 0, 0);
		insert("queue_id", 9);
		ScheduleTaskExecutor executor = executor("scheduleTaskExecutor", byBody);

		List<Task> tasks = fetch(executor, 10);
		assertEquals(Arrays.asList(1L, 2L), ids(tasks));
		Task task = tasks.get(0);
		assertEquals("k1", task.getKeyword1());
		assertEquals("ok", task.getBody());
		// Columns that were not inserted take table defaults, such as status 0.
		assertEquals(Integer.valueOf(0), task.getTaskStatus());
		assertEquals(Integer.valueOf(5), tasks.get(1).getExecuteCount());
		assertEquals("schedule_task", task.getTableName());
		// eachFetchDataNum caps the batch, so a limit of 1 returns only one of the two due rows.
		assertEquals(1, fetch(executor, 1).size());
		// 没有任务项时不查询
		assertTrue(new ScheduleTaskExecutor().selectTasks(null, "BASE", 4, new ArrayList<TaskItemDefine>(), 10).isEmpty());
	}

	@Test
	public void subTaskTypeBindsNumberOrString() throws Exception {
		insert("queue_id,task_type", 0, "3");
		insert("queue_id,task_type", 0, "a");
		insert("queue_id", 0);
		ScheduleTaskExecutor executor = newExecutor();
		// The padded " 3 " still matches the stored "3", and "a" matches only row 2; the row with
		// no task_type matches neither.
		executor.setSubTaskType(" 3 ");
		assertEquals(Arrays.asList(1L), ids(fetch(executor, 10)));
		executor.setSubTaskType("a");
		assertEquals(Arrays.asList(2L), ids(fetch(executor, 10)));
	}

	@Test
	public void columnsAndTaskMapChooseProperties() throws Exception {
		insert("queue_id,task_priority,keyword1,body", 0, 7, "k1", "b1");
		ScheduleTaskExecutor executor = newExecutor();
		executor.setColumns(TaskConsts.ALL_TASK_COLUMNS);
		Task task = fetch(executor, 10).get(0);
		assertEquals(Integer.valueOf(7), task.getTaskPriority());
		assertEquals("b1", task.getBody());

		executor.setColumns("TASK_ID,KEYWORD1,TASK_STATUS,EXECUTE_COUNT");
		// KEYWORD1 is renamed to BODY before matching, so its value lands in body and keyword1
		// stays null; TASK_PRIORITY is no longer selected, so it stays null too.
		executor.setTaskMap(Collections.singletonMap("KEYWORD1", "BODY"));
		task = fetch(executor, 10).get(0);
		assertEquals("k1", task.getBody());
		assertNull(task.getKeyword1());
		assertNull(task.getTaskPriority());
	}

	@Test
	public void executeMarksEachOutcome() throws Exception {
		insert("queue_id,body", 0, "ok");
		ScheduleTaskExecutor executor = executor("scheduleTaskExecutor", byBody);
		assertTrue(executor.execute(fetch(executor, 10).toArray(), "BASE"));
		assertEquals("2/1", state(1));

		insert("queue_id,body", 0, "fail");
		insert("queue_id,body,task_status,execute_count", 0, "fail", 3, 5);
		insert("queue_id,body", 0, "interrupt");
		insert("queue_id,body", 0, "boom");
		// The batch result is false because not every task succeeded. A plain failure leaves
		// status 3, failing at the count limit leaves 4, TaskInterruptException leaves 5 and any
		// other exception leaves 4; each adds one to the count.
		assertFalse(executor.execute(fetch(executor, 10).toArray(), "BASE"));
		assertEquals("3/1", state(2));
		assertEquals("4/6", state(3));
		assertEquals("5/1", state(4));
		assertEquals("4/1", state(5));
	}

	@Test
	public void taskClaimedByAnotherWorkerIsSkipped() throws Exception {
		insert("queue_id,body", 0, "ok");
		ScheduleTaskExecutor first = executor("scheduleTaskExecutor", byBody);
		ScheduleTaskExecutor second = newExecutor();
		// Both workers fetch the same row before either executes, so both batches hold task 1.
		Object[] firstBatch = fetch(first, 10).toArray();
		Object[] secondBatch = fetch(second, 10).toArray();

		assertTrue(first.execute(firstBatch, "BASE"));
		// calls holds id 1 only once: the second worker skips the row the first one finished,
		// without calling the callback, and returns false.
		assertFalse(second.execute(secondBatch, "BASE"));
		assertEquals(Arrays.asList(1L), calls);
		assertEquals("2/1", state(1));
	}

	@Test
	public void alertFiresWhenFetchedCountReachesLimit() throws Exception {
		insert("queue_id,body,execute_count", 0, "fail", 2);
		insert("queue_id,body,execute_count", 0, "fail", 3);
		final List<Object> alerted = new ArrayList<Object>();
		ScheduleTaskExecutor executor = newExecutor();
		// Neither 0 nor 100 takes effect; the limit still reads 5 afterwards.
		executor.setExecuteCount(0);
		executor.setExecuteCount(100);
		assertEquals(5, executor.getExecuteCount());
		executor.setExecuteCount(3);
		executor.setAlertService(new AlertService<Task>() {
			public void reachMaxError(String workerDesc, Task task) {
				alerted.add(task.getTaskId());
			}
		});
		// With a limit of 3, row 1 (count 2) fails and moves to 3/3, while row 2 (count 3) moves
		// to 4/4 and is the only row alerted.
		executor.execute(fetch(executor, 10).toArray(), "BASE");
		assertEquals(Arrays.asList((Object) 2L), alerted);
		assertEquals("3/3", state(1));
		assertEquals("4/4", state(2));

		// 默认告警只记日志, setAlertService(null)保留默认
		ScheduleTaskExecutor defaultAlert = newExecutor();
		defaultAlert.setDesc("告警");
		defaultAlert.setAlertService(null);
		insert("queue_id,body,execute_count", 0, "fail", 5);
		defaultAlert.execute(fetch(defaultAlert, 10).toArray(), "BASE");
		// The whole message is compared exactly, including its spacing and the desc in brackets.
		assertTrue(logs.contains("WARN  [告警]worker  执行任务失败次数达到最大值"));
	}

	@Test
	public void comparatorMatchesSameTaskId() {
		Comparator<Task> comparator = new ScheduleTaskExecutor().getComparator();
		Task a = new Task();
		a.setTaskId(1L);
		Task b = new Task();
		b.setTaskId(1L);
		Task c = new Task();
		c.setTaskId(2L);
		// Equal ids give 1; different ids, a null task or null ids give 0.
		assertEquals(1, comparator.compare(a, b));
		assertEquals(0, comparator.compare(a, c));
		assertEquals(0, comparator.compare(a, null));
		assertEquals(0, comparator.compare(new Task(), new Task()));
	}

	@Test
	public void workerStartIsLoggedOnContextRefresh() {
		// A second context is started because the line is logged on context refresh, and logs was
		// cleared before this test ran.
		new ClassPathXmlApplicationContext("test-context.xml").close();
		assertTrue(logs.contains("INFO 初始化 [普通任务]worker 成功..."));
	}
}
