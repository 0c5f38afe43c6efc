/*
 * Shared task constants: column lists for task queries, a cap on execution attempts, and the
 * default bounds of the task priority range.
 */
package com.letv.schedule.consts;

public interface TaskConsts {
    String DEFAULT_COLUMNS = "TASK_ID,TASK_PRIORITY,KEYWORD1,KEYWORD2,BODY,EXECUTE_COUNT,TASK_STATUS";
    String ALL_TASK_COLUMNS =
            "task_id,task_type,task_priority,queue_id,keyword1,keyword2,body,own_sign,task_status,execute_count,create_user,create_time,update_user,update_time,yn";

    int MAX_EXECUTE_TIMES = 5;
    int DEFAULT_MIN_TASK_PRIORITY = 0;
    int DEFAULT_MAX_TASK_PRIORITY = 10;
}
