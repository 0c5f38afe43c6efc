/*
 * Command-line driver that looks up the executor bean named by the first argument in
 * applicationContext.xml and builds one task item per configured queue, so this process owns every
 * queue. It then fetches batches of at most ten tasks and executes each one, printing its size and
 * result, until a fetch comes back empty. The Spring context is closed in the finally block even
 * if a fetch or an execution throws.
 */
package com.letv.schedule.example;

import com.letv.schedule.domain.Task;
import com.letv.schedule.utils.TaskUtils;
import com.taobao.pamirs.schedule.IScheduleTaskDealMulti;
import com.taobao.pamirs.schedule.TaskItemDefine;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 代替调度器的部分: 对命令行指定的执行器, 按队列0..queueNum-1抓取任务并处理, 直到抓取结果为空
 */
public class ExampleMain {
	private static final int EACH_FETCH_DATA_NUM = 10;

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			// args[0] is required; without it this line throws before any fetch, and the finally
			// block still closes the context.
			IScheduleTaskDealMulti<Task> executor = context.getBean(args[0], IScheduleTaskDealMulti.class);
			int queueNum = TaskUtils.getQueueNum();
			String ownSign = TaskUtils.getOwnSign();
			List<TaskItemDefine> taskItemList = new ArrayList<TaskItemDefine>();
			for (int i = 0; i < queueNum; i++) {
				TaskItemDefine item = new TaskItemDefine();
				item.setTaskItemId(String.valueOf(i));
				taskItemList.add(item);
			}
			List<Task> tasks;
			// taskParameter is passed as null, and the loop stops only when selectTasks returns an
			// empty list.
			while (!(tasks = executor.selectTasks(null, ownSign, queueNum, taskItemList, EACH_FETCH_DATA_NUM)).isEmpty()) {
				boolean result = executor.execute(tasks.toArray(new Task[tasks.size()]), ownSign);
				System.out.println("batch size = " + tasks.size() + ", result = " + result);
			}
		} finally {
			context.close();
		}
	}
}
