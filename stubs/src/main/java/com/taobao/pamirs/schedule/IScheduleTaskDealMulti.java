/*
 * Stand-in for the TBSchedule host's interface, which no registry serves in this form. The
 * scheduler fetches a batch with selectTasks, drops duplicates with getComparator, then hands the
 * batch to execute.
 */
package com.taobao.pamirs.schedule;

import java.util.Comparator;
import java.util.List;

/**
 * Unlike TBSchedule, where selectTasks and getComparator are inherited from IScheduleTaskDeal,
 * this stub declares them directly.
 */
public interface IScheduleTaskDealMulti<T> {
	List<T> selectTasks(String taskParameter, String ownSign, int taskItemNum, List<TaskItemDefine> taskItemList, int eachFetchDataNum) throws Exception;

	Comparator<T> getComparator();

	boolean execute(T[] tasks, String ownSign) throws Exception;
}
