/*
 * Logs, on each Spring context refresh, that the worker started, labelling the line with an
 * optional description set through setDesc. taskType is stored for subclasses, which use it to tag
 * timing records.
 */
package com.letv.schedule.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public abstract class ScheduleBase implements ApplicationListener<ContextRefreshedEvent> {
	protected final Log LOG = LogFactory.getLog(this.getClass());
	private String desc;
	protected String taskType;

	public void onApplicationEvent(ContextRefreshedEvent event) {
		try {
			LOG.info("初始化" + getWorkerDesc() + "成功...");
		} catch (Exception e) {
			LOG.error("初始化" + getWorkerDesc() + "失败......", e);
		}
	}

	/**
	 * Gives " [desc]worker " with padding spaces when a description is set, and "[]worker" with no
	 * spaces when it is null.
	 */
	public String getWorkerDesc() {
		if (desc != null) {
			return " [" + desc + "]worker ";
		}
		return "[]worker";

	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
}
