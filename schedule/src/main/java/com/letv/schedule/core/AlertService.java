/*
 * Callback a worker invokes when a task reaches its execute-count limit.
 */
package com.letv.schedule.core;

public interface AlertService<T> {
	void reachMaxError(String workerDesc, T task);
}
