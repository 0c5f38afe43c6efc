/*
 * Checks that QueueIdGen(3) hands out ids in a cycle, each call one past the previous modulo 3,
 * wherever the cycle starts.
 */
package com.letv.schedule.queue;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QueueIdGenTest {

	@Test
	public void cyclesThroughAllQueues() {
		QueueIdGen gen = new QueueIdGen(3);
		int previous = gen.getQueueId();
		for (int i = 0; i < 6; i++) {
			int id = gen.getQueueId();
			assertEquals((previous + 1) % 3, id);
			previous = id;
		}
	}
}
