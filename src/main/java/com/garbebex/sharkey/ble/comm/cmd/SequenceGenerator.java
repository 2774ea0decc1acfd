/*
 * Hands out command sequence numbers under a shared lock. Starting from 1, next yields 2, 3 and so
 * on up to 226, then wraps back to 2, so next never returns 0 or 1. Values above 127 come back as
 * negative bytes, e.g. 200 as -56.
 */
package com.garbebex.sharkey.ble.comm.cmd;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SequenceGenerator {
    private static final int MAX_SEQUENCE = 226;
    private static final int SEQUENCE_START = 1;
    private static final int SEQUENCE_STEP = 2;
    private static final Lock lock = new ReentrantLock();
    private static AtomicInteger sequence = new AtomicInteger(SEQUENCE_START);

    public static byte next() {
        lock.lock();
        byte t;
        try {
            // At 226 the counter resets to SEQUENCE_STEP (2) instead of incrementing.
            if (!sequence.compareAndSet(MAX_SEQUENCE, SEQUENCE_STEP)){
                sequence.incrementAndGet();
            }
            t = sequence.byteValue();
        } finally {
            lock.unlock();
        }

        return t;
    }

    public static byte current() {
        lock.lock();
        byte t;
        try {
            t = sequence.byteValue();
        }finally {
            lock.unlock();
        }

        return t;
    }
}
