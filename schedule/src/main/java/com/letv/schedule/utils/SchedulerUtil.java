/*
 * Divides work among workers by taking an item's number modulo the total queue count and keeping
 * the item when the remainder is one of this worker's queue numbers. When the worker's list size
 * equals the total, it owns every queue, so all items are kept and the fetch size stays the same.
 * Otherwise, fecthNum scales the fetch size, and assign reads each item's number through a named
 * getter before filtering it with isMyTask.
 */
package com.letv.schedule.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务队列分配工具
 */
public class SchedulerUtil {

	private static final Log LOG = LogFactory.getLog(SchedulerUtil.class);

	/**
	 * 根据任务队列划分比例，计算读取数据量大小
	 * @param taskQueueNum
	 * @param taskQueueList
	 * @param eachFetchDataNum
	 * @return
	 */
	public static int fecthNum(int taskQueueNum, List<String> taskQueueList, int eachFetchDataNum) {
		if (taskQueueNum != taskQueueList.size()) {
			// Example: a fetch size of 100 with 4 queues and 2 held gives 100*4/2 = 200; integer
			// division truncates.
			eachFetchDataNum = eachFetchDataNum * taskQueueNum / taskQueueList.size();
		}
		return eachFetchDataNum;
	}

	/**
	 * 判断是否是我的任务
	 * 
	 * @return
	 */
	public static boolean isMyTask(long taskQueueNum, List<?> taskQueueList, long id) {
		if (taskQueueNum == taskQueueList.size()) {
			return true;
		}
		// Example: id 10 with 4 queues gives remainder 2, so the task is mine if the list holds
		// "2". Each entry must parse as a long, or NumberFormatException is thrown.
		long m = id % taskQueueNum;
		for (Object o : taskQueueList) {
			long i = Long.parseLong(o.toString());
			if (m == i) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按给定方法取得的数值筛选出属于本任务队列的数据
	 */
	public static <T> List<T> assign(int taskQueueNum, List<String> taskQueueList, List<T> unhandles, String methodName) {
		if (taskQueueNum == taskQueueList.size()) {
			// Returns the same list instance that was passed in.
			return unhandles;
		} else {
			List<T> assigns = new ArrayList<T>();
			for (T t : unhandles) {
				try {
					// The getter is looked up by name on each item's runtime class, so it must be
					// a public no-argument method whose result's string form parses as a long.
					Method method = t.getClass().getMethod(methodName);
					long value = Long.parseLong(String.valueOf(method.invoke(t))); // TODO
																					// 应该有更优化的方式获取属性值
					boolean isMyTask = isMyTask(taskQueueNum, taskQueueList, value); // 注意会返回false
					if (isMyTask) {
						assigns.add(t);
					}
				} catch (Exception e) {
					// 不响应任何异常，但是这个任务也不会被分配
					LOG.error("error!", e);
					continue;
				}
			}
			return assigns;
		}
	}

}
