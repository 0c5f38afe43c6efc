/*
 * Sample business callback: it logs each task's id, priority and body, then reports success only
 * when the body has at least one non-whitespace character.
 */
package com.letv.schedule.example;

import com.letv.schedule.core.BusinessService;
import com.letv.schedule.domain.Task;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调用方的业务处理: body不为空时成功, 否则失败
 */
public class ExampleBusinessService implements BusinessService<Task> {
	private static final Log LOG = LogFactory.getLog(ExampleBusinessService.class);

	public boolean executeSingleTask(Task task, String ownSign) {
		LOG.info("处理任务 TaskId=" + task.getTaskId() + ", priority=" + task.getTaskPriority() + ", body=" + task.getBody());
		// ownSign is ignored; a null, empty or all-whitespace body counts as a failure.
		return StringUtils.isNotBlank(task.getBody());
	}
}
