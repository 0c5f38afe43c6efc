/*
 * Default alert that only logs a warning with the worker description; the task argument is not
 * used.
 */
package com.letv.schedule.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultAlertService implements AlertService<Object> {
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultAlertService.class);

	@Override
	public void reachMaxError(String workerDesc, Object task) {
		LOGGER.warn(workerDesc + " 执行任务失败次数达到最大值");
	}
}
