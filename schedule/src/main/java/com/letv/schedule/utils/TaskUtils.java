/*
 * Reads the queue count and the own-sign setting through PropertiesHelper, falling back to 4 and
 * "BASE" when a value is missing or cannot be used.
 */
package com.letv.schedule.utils;

import com.letv.common.utils.config.PropertiesHelper;

import org.apache.commons.lang.StringUtils;

public class TaskUtils {
	private static final int DEFAULT_QUEUE_NUM = 4;
	private static final String DEFAULT_OWN_SIGN = "BASE";

	private TaskUtils() {

	}

	public static int getQueueNum() {
		int queueNum = 0;
		try {
			String value = PropertiesHelper.newInstance().getValue("task.queueNum");
			queueNum = Integer.parseInt(value);
		} catch (Exception e) {
			// 读取失败时使用默认值
		}
		// Zero covers both a failed read or parse and an explicit 0 setting; a negative value is
		// returned unchanged.
		if (queueNum == 0)
			queueNum = DEFAULT_QUEUE_NUM;
		return queueNum;
	}

	public static String getOwnSign() {
		String ownSign = null;
		try {
			ownSign = PropertiesHelper.newInstance().getValue("worker.ownSign");
		} catch (Exception e) {
			// 读取失败时使用默认值
		}
		// Blank covers null, empty and whitespace-only values.
		if (StringUtils.isBlank(ownSign))
			ownSign = DEFAULT_OWN_SIGN;
		return ownSign;
	}
}
