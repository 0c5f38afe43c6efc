/*
 * Checks the queue-ownership helpers with four queues, where this worker owns either queues 1 and
 * 2 or all four.
 */
package com.letv.schedule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SchedulerUtilTest {
	private final List<String> twoOfFour = Arrays.asList("1", "2");
	private final List<String> allFour = Arrays.asList("0", "1", "2", "3");

	@Test
	public void fetchNumScalesByOwnedQueues() {
		// The fetch size scales by total over owned queues: 20 * 4 / 2 = 40, and owning all four
		// keeps 20.
		assertEquals(40, SchedulerUtil.fecthNum(4, twoOfFour, 20));
		assertEquals(20, SchedulerUtil.fecthNum(4, allFour, 20));
	}

	@Test
	public void isMyTaskByIdModuloQueues() {
		// An id belongs to queue id % 4: 10 % 4 = 2 is owned, 11 % 4 = 3 is not.
		assertTrue(SchedulerUtil.isMyTask(4, twoOfFour, 10));
		assertFalse(SchedulerUtil.isMyTask(4, twoOfFour, 11));
		assertTrue(SchedulerUtil.isMyTask(4, allFour, 11));
	}

	@Test
	public void assignKeepsOwnItemsAndDropsUnreadable() {
		List<Object> items = Arrays.<Object> asList(5L, 6L, 7L, "x");
		// Each item's number comes from the named method: 5, 6 and 7 fall into queues 1, 2 and 3,
		// and "x" is dropped; owning every queue returns the same list object.
		assertEquals(Arrays.<Object> asList(5L, 6L), SchedulerUtil.assign(4, twoOfFour, items, "longValue"));
		assertEquals(Arrays.<Object> asList(5L), SchedulerUtil.assign(4, Arrays.asList("1"), items, "toString"));
		assertSame(items, SchedulerUtil.assign(4, allFour, items, "longValue"));
	}
}
