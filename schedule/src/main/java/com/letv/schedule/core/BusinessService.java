/*
 * Business logic for one task; returning false records a failed attempt.
 */
package com.letv.schedule.core;

public interface BusinessService<T> {
	boolean executeSingleTask(T task, String ownSign) throws Exception;
}
