/*
 * Checks that TaskStatusEnum resolves numeric codes, prints code plus label, and rejects unknown
 * codes with IllegalArgumentException. It also checks that TaskStatusManager's map and the
 * TaskConsts column lists agree with it.
 */
package com.letv.schedule.consts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TaskStatusEnumTest {

	@Test
	public void statusCodesLookUpByValue() {
		assertEquals(TaskStatusEnum.MIGRATING, TaskStatusEnum.valueOf(11));
		assertEquals("2处理完成", TaskStatusEnum.valueOf(2).toString());
		try {
			TaskStatusEnum.valueOf(6);
			throw new AssertionError("6 accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("No matching constant for [6]", e.getMessage());
		}
		assertEquals(TaskStatusEnum.values().length, TaskStatusManager.getStatusMap().size());
		assertEquals("不需执行", TaskStatusManager.getStatusMap().get(9));
		// Only ALL_TASK_COLUMNS is upper-cased before the comparison; each DEFAULT_COLUMNS entry
		// is compared exactly as written.
		assertTrue(Arrays.asList(TaskConsts.ALL_TASK_COLUMNS.toUpperCase().split(",")).containsAll(Arrays.asList(TaskConsts.DEFAULT_COLUMNS.split(","))));
	}
}
