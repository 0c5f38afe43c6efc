/*
 * Builds a map from each status code to its label, once at class load, from every TaskStatusEnum
 * constant, and hands out that single map.
 */
package com.letv.schedule.consts;

import java.util.HashMap;
import java.util.Map;

public class TaskStatusManager {
    private static final Map<Integer, String> STATUS_MAP = new HashMap<Integer, String>();

    static {
        for (TaskStatusEnum tse : TaskStatusEnum.values()) {
            STATUS_MAP.put(tse.getValue(), tse.getName());
        }
    }

    public static Map<Integer, String> getStatusMap() {
        return STATUS_MAP;
    }
}
