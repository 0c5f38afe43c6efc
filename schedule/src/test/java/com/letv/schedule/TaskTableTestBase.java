/*
 * Shared fixture for executor tests that use the database. One Spring context per test class
 * supplies the DataSource, and every test starts from a freshly built schedule_task table. A
 * root-logger appender records each log line as "LEVEL message" so that tests can assert on log
 * output. Subclasses insert rows, take an executor bean with their callback injected, fetch and
 * execute, then read the row state back.
 */
package com.letv.schedule;

import com.letv.schedule.core.BusinessService;
import com.letv.schedule.domain.Task;
import com.letv.schedule.execute.ScheduleTaskExecutor;
import com.letv.schedule.utils.TaskInterruptException;
import com.taobao.pamirs.schedule.TaskItemDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * 加载test-context.xml, 每个测试前按schedule_task.sql重建任务表, 并收集日志
 */
public abstract class TaskTableTestBase {
	/**
	 * The list is static because the capture appender outlives any single test class; resetTable
	 * clears it, so each test sees only its own log lines.
	 */
	protected static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
	protected static ClassPathXmlApplicationContext context;
	protected static DataSource dataSource;
	protected static JdbcTemplate jdbc;

	/** 业务处理调用过的任务id */
	protected final List<Long> calls = new ArrayList<Long>();

	/** body为ok成功, interrupt中断, boom抛异常, 其他失败 */
	protected final BusinessService<Task> byBody = (task, ownSign) -> {
		// The id is recorded before the body is checked, so interrupted and throwing tasks are
		// counted too.
		calls.add(task.getTaskId());
		if ("interrupt".equals(task.getBody())) {
			throw new TaskInterruptException("interrupt");
		}
		if ("boom".equals(task.getBody())) {
			throw new IllegalStateException("boom");
		}
		return "ok".equals(task.getBody());
	};

	@BeforeClass
	public static void startContext() {
		// The appender is looked up by name because every subclass reruns this @BeforeClass;
		// adding it again would record each line twice.
		if (Logger.getRootLogger().getAppender("capture") == null) {
			AppenderSkeleton capture = new AppenderSkeleton() {
				protected void append(LoggingEvent event) {
					logs.add(event.getLevel() + " " + event.getRenderedMessage());
				}

				public void close() {
				}

				public boolean requiresLayout() {
					return false;
				}
			};
			capture.setName("capture");
			Logger.getRootLogger().addAppender(capture);
		}
		context = new ClassPathXmlApplicationContext("test-context.xml");
		dataSource = context.getBean(DataSource.class);
		jdbc = new JdbcTemplate(dataSource);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void resetTable() {
		jdbc.execute("DROP TABLE IF EXISTS schedule_task");
		// The table is dropped and re-created so that ids restart at 1 in each test, which the
		// hard-coded ids in the tests rely on.
		new ResourceDatabasePopulator(new ClassPathResource("schedule_task.sql")).execute(dataSource);
		logs.clear();
	}

	/** 插入一行, 如 insert("queue_id,body", 0, "ok"); id从1递增 */
	protected static void insert(String columns, Object... values) {
		// Each comma-separated name becomes one placeholder; for example "queue_id,body" gives
		// "?,?", so the values must match that count and order.
		String marks = columns.replaceAll("[^,]+", "?");
		jdbc.update("INSERT INTO schedule_task (" + columns + ") VALUES (" + marks + ")", values);
	}

	/** 任务的 状态/执行次数 */
	protected static String state(long taskId) {
		// Returns, for example, "2/1" for status 2 after one execution; the result is null if
		// either column is NULL.
		return jdbc.queryForObject("SELECT CONCAT(task_status, '/', execute_count) FROM schedule_task WHERE task_id = ?", String.class, taskId);
	}

	protected static <T extends ScheduleTaskExecutor> T executor(String name, BusinessService<Task> businessService) {
		@SuppressWarnings("unchecked")
		T executor = (T) context.getBean(name);
		// The callback is set on the bean taken from the shared context, so each test decides what
		// the business step returns.
		executor.setBusinessService(businessService);
		return executor;
	}

	/** 以队列0..3和ownSign BASE抓取 */
	protected static List<Task> fetch(ScheduleTaskExecutor executor, int eachFetchDataNum) throws Exception {
		List<TaskItemDefine> items = new ArrayList<TaskItemDefine>();
		for (int i = 0; i < 4; i++) {
			TaskItemDefine item = new TaskItemDefine();
			item.setTaskItemId(String.valueOf(i));
			items.add(item);
		}
		// taskParameter is null, and the item count of 4 matches the four items, so queues 0..3
		// all belong to this worker.
		return executor.selectTasks(null, "BASE", 4, items, eachFetchDataNum);
	}

	protected static List<Long> ids(List<Task> tasks) {
		List<Long> ids = new ArrayList<Long>();
		for (Task task : tasks) {
			ids.add(task.getTaskId());
		}
		return ids;
	}
}
