package com.letv.schedule.queue;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class QueueIdGen {
    private final AtomicInteger counter = new AtomicInteger();
    private final int queueNum;

    /**
     * queueNum must be positive; nextInt throws otherwise.
     */
    public QueueIdGen(int queueNum) {
        this.queueNum = queueNum;
        // start at a random queue so that instances do not all begin with queue 0
        this.counter.set(new Random(System.currentTimeMillis()).nextInt(queueNum));
    }

    public final int getQueueId() {
        // floorMod keeps ids in 0..queueNum-1 even after the counter wraps negative.
        return Math.floorMod(this.counter.getAndIncrement(), queueNum);
    }
}
