/*
 * Background poller that, every 5 seconds, inspects the heads of the transceiver's sent and
 * pending queues and cancels them when overdue. An overdue in-flight command cancels the whole
 * sent queue and skips the pending check for that round. An overdue pending head cancels the whole
 * pending queue.
 */
package com.garbebex.sharkey.ble.comm.cmd;

import android.os.SystemClock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandWatcher implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(CommandWatcher.class.getSimpleName());

    private CommandTransceiver transceiver;
    /**
     * Scratch references for one check; both are nulled at the end.
     */
    private SharkeyCommand<?> sentHead;
    private SharkeyCommand<?> pendingHead;

    CommandWatcher(CommandTransceiver transceiver) {
        this.transceiver = transceiver;
    }

    @Override
    public void run() {
        while (true) {
            LOG.trace("CmdWatcher is running...");
            try {
                try {
                    Thread.sleep(5 * 1_000); // check every 5 seconds
                } catch (InterruptedException e) {
                    // An interrupt only cuts the sleep short; the loop keeps running.
                    e.printStackTrace();
                }
                this.checkTimeouts();
            } catch (Exception e) {
                LOG.warn("CmdWatcher exp", e);
            }
        }
    }

    private void checkTimeouts() {
        long now = SystemClock.elapsedRealtime();
        sentHead = CommandTransceiver.getSentQueue().peek();

        // sendTime stays negative (CODE_NONE) until startResendTimer runs. The limit uses the
        // current retry count, which resends decrement: with retryCount 2 and timeout 5000 it is 4
        // * 5000 = 20000 ms.
        if ((sentHead != null) && (sentHead.getSendTime() >= 0)) {
            long sendTimeout = now - sentHead.getSendTime();
            if ((sentHead.getRetryCount() + 2) * sentHead.getTimeout() < sendTimeout) {
                LOG.warn("CmdWatcher cancelSending");
                transceiver.cancelSentLocked();
                return;
            }
        }

        pendingHead = CommandTransceiver.getPendingQueue().peek();
        if (pendingHead != null) {
            // addTime is set just after a successful offer, so the head can be seen here before it
            // is stamped; such a head is skipped this round.
            if (pendingHead.getAddTime() >= 0) {
                // Five minutes, in milliseconds.
                long pendingTimeout = 300_000L;
                long pendingWaiting = now - pendingHead.getAddTime();
                if (pendingTimeout < pendingWaiting) {
                    LOG.warn("CmdWatcher cancelWaiting");
                    transceiver.cancelPendingLocked();
                }

            } else {
                LOG.info("CmdWatcher cancelWaiting for adding... skip!");
            }
        }

        sentHead = null;
        pendingHead = null;
    }
}
