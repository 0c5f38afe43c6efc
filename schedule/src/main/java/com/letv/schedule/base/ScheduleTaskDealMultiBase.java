/*
 * Processes scheduler batches one task at a time. execute passes each fetched task through
 * executeSingleTask, which claims it via preHandle, calls the BusinessService, and records a
 * finished, failed, error or interrupt status through the subclass's updateTask. The retry limit
 * executeCount is compared with the count read at fetch time, and the AlertService is called when
 * the two are equal.
 */
package com.letv.schedule.base;

import com.letv.schedule.consts.TaskConsts;
import com.letv.schedule.consts.TaskStatusEnum;
import com.letv.schedule.core.AlertService;
import com.letv.schedule.core.BusinessService;
import com.letv.schedule.core.DefaultAlertService;
import com.letv.schedule.utils.TaskInterruptException;
import com.taobao.pamirs.schedule.IScheduleTaskDealMulti;
import com.taobao.pamirs.schedule.TaskItemDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.perf4j.StopWatch;
import org.perf4j.log4j.Log4JStopWatch;
import org.springframework.util.CollectionUtils;

public abstract class ScheduleTaskDealMultiBase<T> extends ScheduleBase implements IScheduleTaskDealMulti<T> {
	private BusinessService businessService;
	private AlertService alertService = new DefaultAlertService();

	private int executeCount = TaskConsts.MAX_EXECUTE_TIMES;

	/**
	 * 查询逻辑
	 *
	 * @param ownSign
	 * @param taskQueueNum
	 * @param taskQueueList
	 * @param eachFetchDataNum
	 * @return
	 * @throws Exception
	 */
	public abstract List<T> selectTasks(String ownSign, int taskQueueNum, List<String> taskQueueList, int eachFetchDataNum) throws Exception;

	/**
	 * Copies each item id, in order, into the queue list; a null or empty item list returns an
	 * empty list without querying.
	 */
	public List<T> selectTasks(String taskParameter, String ownSign, int taskItemNum, List<TaskItemDefine> taskItemList, int eachFetchDataNum) throws Exception {
		if (CollectionUtils.isEmpty(taskItemList)) {
			return Collections.emptyList();
		}
		List<String> taskQueueList = new ArrayList<String>(taskItemList.size());
		for (int i = 0; i < taskItemList.size(); i++) {
			TaskItemDefine taskItemDefine = taskItemList.get(i);
			taskQueueList.add(taskItemDefine.getTaskItemId());
		}
		return selectTasks(ownSign, taskItemNum, taskQueueList, eachFetchDataNum);
	}

	@SuppressWarnings("rawtypes")
	public boolean execute(Object[] tasks, String ownSign) throws Exception {
		if (tasks.length <= 0) {
			return true;
		}
		LOG.info(getWorkerDesc() + " 抓取到[" + tasks.length + "]条任务待处理...");
		// Every task is still attempted: with 5 tasks and 2 failures, all 5 run and false is
		// returned.
		boolean result = true;
		// 处理任务
		int dealDataFail = 0;
		for (Object taskObj : tasks) {
			boolean executeResult = executeSingleTask((T) taskObj, ownSign);
			if (!executeResult)
				dealDataFail++;
		}
		if (dealDataFail > 0) {
			LOG.error(getWorkerDesc() + " 共执行" + tasks.length + "条任务，" + dealDataFail + "条数据执行失败！");
			result = false;
		} else {
			LOG.info(getWorkerDesc() + " 共执行" + tasks.length + "条任务，全部成功！");
		}
		return result;
	}

	/**
	 * 处理单个任务
	 * 
	 * @param task
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected boolean executeSingleTask(T task, String ownSign) throws Exception {
		// A null task counts as a failure without touching the database. Exceptions from the try
		// block are caught here; ones thrown by the handlers in the catch blocks, or by the alert,
		// propagate to execute.
		if (task == null) {
			return false;
		}
		String tag = taskType + ".handleSingleTask";
		StopWatch bizStopWatch = new Log4JStopWatch(tag);

		boolean result = false;
		try {
			bizStopWatch.start();
			// 0. 预处理
			result = preHandle(task);

			// 1,处理任务
			if (result) {
				// Reached only when preHandle reported true, so a record whose status changed
				// since the fetch is not processed.
				result = businessService.executeSingleTask(task, ownSign);
				if (result) {
					// 2.1 全部处理成功
					handleSuccess(task);
				} else {
					// 2.1.1 最大执行次数以内
					if (getExecuteCount(task) < executeCount) {
						// With a limit of 3, a failing task read with count 2 is marked failed,
						// and one read with count 3 is marked error.
						handleFail(task);
					} else {
						// 2.1.2 已触达最大执行次数
						handleError(task);
					}
				}
			}
		} catch (TaskInterruptException e) {
			// 3. 封装状态为中断
			handleInterrupt(task);
			LOG.error(getWorkerDesc() + "任务处理中断, TaskId=" + getTaskId(task), e);
			result = false;
		} catch (Throwable e) {
			// 4. 处理异常抛错
			handleError(task);
			LOG.error(getWorkerDesc() + "任务处理异常, TaskId=" + getTaskId(task), e);
			result = false;
		} finally {

			bizStopWatch.stop();
			// 执行次数达到最大值时告警
			if (null != alertService && getExecuteCount(task) == executeCount) {
				alertService.reachMaxError(getWorkerDesc(), task);
			}
		}
		return result;
	}

	/**
	 * 普通更新任务
	 * 
	 * @param task
	 * @param status
	 * @return
	 */
	protected abstract boolean updateTask(T task, Integer status) throws Exception;

	/**
	 * 多加了原状态条件的更新任务
	 * 
	 * @param task
	 * @param status
	 * @param originStatus
	 * @return
	 */
	protected abstract boolean updateTask(T task, Integer status, Integer originStatus) throws Exception;

	protected abstract long getTaskId(T task);

	protected abstract int getTaskStatus(T task);

	protected abstract int getExecuteCount(T task);

	/**
	 * In AbstractScheduleTaskExecutor the three-argument update leaves EXECUTE_COUNT unchanged;
	 * only the outcome handlers below, which use the two-argument form, increment it.
	 */
	protected boolean preHandle(T task) throws Exception {
		// 处理前，单条任务的状态必须仍是查询时的状态
		return updateTask(task, TaskStatusEnum.PROCESSING.getValue(), getTaskStatus(task));
	}

	protected void handleSuccess(T task) throws Exception {
		updateTask(task, TaskStatusEnum.FINISHED.getValue());
	}

	protected void handleFail(T task) throws Exception {
		updateTask(task, TaskStatusEnum.FAILED.getValue());
	}

	protected void handleError(T task) throws Exception {
		updateTask(task, TaskStatusEnum.ERROR.getValue());
	}

	protected void handleInterrupt(T task) throws Exception {
		updateTask(task, TaskStatusEnum.INTERRUPT.getValue());
	}

	public void setBusinessService(BusinessService businessService) {
		this.businessService = businessService;
	}

	/**
	 * A null argument keeps the default log-only alert service.
	 */
	public void setAlertService(AlertService alertService) {
		if (null != alertService) {
			this.alertService = alertService;
		}
	}

	/**
	 * Only values 1 to 99 are taken; 0 or 150 keeps the previous limit.
	 */
	public void setExecuteCount(int executeCount) {
		if (executeCount > 0 && executeCount < 100) {
			this.executeCount = executeCount;
		}
	}

	public int getExecuteCount() {
		return executeCount;
	}
}
