/*
 * Calls runTask repeatedly on a java.util.Timer background thread, after delay milliseconds and
 * then every period milliseconds. start cancels any earlier timer first, so each instance runs at
 * most one schedule at a time.
 */
package com.drarara.mobile.virtualcard.business;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时任务
 *
 */
public abstract class ScheduleTask {
    private int delay;
    private int period;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * A delay of 0 makes the first runTask fire as soon as start is called.
     */
    public ScheduleTask(int period) {
        this(0, period);
    }

    public ScheduleTask(int delay, int period) {
        this.delay = delay;
        this.period = period;
    }

    public void start() {
        // A cancelled Timer cannot be scheduled again, so each start builds a new Timer and
        // TimerTask.
        this.stop();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                ScheduleTask.this.runTask();
            }
        };
        this.timer = new Timer();
        // Timer.schedule throws IllegalArgumentException if period is 0 or negative.
        this.timer.schedule(this.timerTask, this.delay, this.period);
    }

    /**
     * Can be called repeatedly or before start. The finally block clears both fields even if
     * cancel throws.
     */
    public void stop() {
        try {
            if (this.timerTask != null) {
                this.timerTask.cancel();
            }
            if (this.timer != null) {
                this.timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.timerTask = null;
            this.timer = null;
        }
    }

    public abstract void runTask();
}
