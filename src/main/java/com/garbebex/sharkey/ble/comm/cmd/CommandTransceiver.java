/*
 * Serializes outgoing commands to the device and pairs incoming responses with them.
 * enqueueCommand puts commands into a 50-slot pending queue. The run loop moves them one at a time
 * into a one-slot sent queue, so only one command is in flight, and then starts its resend timer
 * and first send. Bytes from the link arrive in onReceive and are parsed, and dispatchResponse
 * matches the result against the sent head, completing it and freeing the slot for the next
 * command. Any non-connected state seen on refresh fails every queued command, and the canceling
 * flag blocks enqueueing and taking while the queues are drained. CommandWatcher shares the static
 * queues and cancels stale heads.
 */
package com.garbebex.sharkey.ble.comm.cmd;

import com.garbebex.sharkey.ble.comm.BleCommManager;
import com.garbebex.sharkey.ble.comm.cmd.impl.ErrorResponse;
import com.garbebex.sharkey.event.ble.BleStateEvent;
import com.garbebex.sharkey.event.ble.UnpairedResponseEvent;
import com.garbebex.sharkey.util.ConvertUtils;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandTransceiver implements ResponseListener, Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(CommandTransceiver.class.getSimpleName());
    /**
     * Lazily created singleton and the link it sends through; sender is set once, when the
     * instance is first built.
     */
    private static CommandTransceiver instance;
    private static CommandSender sender;

    public static final int RESULT_OK = 0;
    public static final int RESULT_REJECTED = -1;
    public static final int RESULT_QUEUE_FULL = 1;

    /**
     * Capacity of the sent queue; with 1, sentQueue.put in run waits until the previous command is
     * removed after its response, timeout or cancel.
     */
    private static int sendQueueCapacity = 1;

    /**
     * Up to 50 commands may wait; a 51st offer fails and enqueueCommand returns RESULT_QUEUE_FULL.
     */
    private static BlockingQueue<SharkeyCommand<?>> pendingQueue = new LinkedBlockingQueue<>(50);
    private static BlockingQueue<SharkeyCommand<?>> sentQueue = new LinkedBlockingQueue<>(sendQueueCapacity);

    /**
     * Last state read from the sender; volatile because the run thread, the EventBus thread and
     * callers all refresh it.
     */
    private volatile int connState = CommandSender.STATE_DISCONNECTED;

    private ExecutorService executor = Executors.newCachedThreadPool();
    private ResponseParser parser = new DefaultResponseParser();
    /**
     * True while queues are being drained; enqueueCommand rejects and the run loop does not take
     * while it is set.
     */
    private AtomicBoolean canceling = new AtomicBoolean(false);
    private Thread thread;

    /**
     * The first call builds the instance, which starts the watcher thread, registers it on the
     * EventBus for BleStateEvent and binds it as the sender's response listener.
     */
    public static CommandTransceiver getInstance() {
        if (instance == null) {
            instance = new CommandTransceiver();
            EventBus.getDefault().register(instance);
            sender = BleCommManager.getInstance();
            sender.bindTransceiver(instance);
        }

        return instance;
    }

    static BlockingQueue<SharkeyCommand<?>> getPendingQueue() {
        return pendingQueue;
    }

    static BlockingQueue<SharkeyCommand<?>> getSentQueue() {
        return sentQueue;
    }

    private CommandTransceiver() {
        // The watcher polls the static queues for commands that have been in flight or waiting too
        // long.
        this.thread = new Thread(new CommandWatcher(this));
        this.thread.start();
    }

    /**
     * Fails every pending, then every sent, command with CODE_NOT_CONNECTED; the finally clears
     * the flag even if a callback throws.
     */
    private void abortAll() {
        this.canceling.set(true);
        try {
            this.failPending();
            this.failSent();
        } finally {
            this.canceling.set(false);
        }
    }

    private void failSent() {
        if (sentQueue.isEmpty()) {
            return;
        }
        // Each failNotConnected also removes its command from sentQueue during this walk;
        // LinkedBlockingQueue iterators are weakly consistent, so the walk does not throw, and
        // clear drops anything left.
        Iterator<SharkeyCommand<?>> i = sentQueue.iterator();
        while (i.hasNext()) {
            i.next().failNotConnected();
        }
        sentQueue.clear();
    }

    private void failPending() {
        if (pendingQueue.isEmpty()) {
            return;
        }
        // Same walk over the pending queue; these commands get their callbacks even though they
        // were never sent, and clear empties the queue afterwards.
        Iterator<SharkeyCommand<?>> i = pendingQueue.iterator();
        while (i.hasNext()) {
            i.next().failNotConnected();
        }
        pendingQueue.clear();
    }

    private void cancelSent() {
        if (sentQueue.isEmpty()) {
            return;
        }
        // Like failSent, but each command finishes with CODE_CANCELLED.
        Iterator<SharkeyCommand<?>> i = sentQueue.iterator();
        while (i.hasNext()) {
            i.next().cancelSending();
        }
        sentQueue.clear();
    }

    private void cancelPending() {
        if (pendingQueue.isEmpty()) {
            return;
        }
        Iterator<SharkeyCommand<?>> i = pendingQueue.iterator();
        while (i.hasNext()) {
            i.next().cancelSending();
        }
        pendingQueue.clear();
    }

    /**
     * Re-reads the sender's state; a non-connected result aborts all queued commands as a side
     * effect before returning.
     */
    private int refreshConnState() {
        this.setConnState(sender.getConnState());
        return this.connState;
    }

    public int getSendQueueCapacity() {
        return sendQueueCapacity;
    }

    /**
     * Checks run in order: a drain in progress, then the connection, then OTA mode (only commands
     * whose isEncrypted() is true pass), then queue space. Only the disconnect and full cases set
     * a status on the command, and callers treat every non-OK result as failure.
     */
    int enqueueCommand(SharkeyCommand<?> command) {
        if (this.canceling.get()) {
            LOG.warn("cancel cmd cannot send!");
            return RESULT_REJECTED;
        } else if (this.refreshConnState() != CommandSender.STATE_CONNECTED) {
            LOG.warn("connect not ok, cannot send!");
            command.setStatus(SharkeyCommand.CODE_NOT_CONNECTED);
            return RESULT_REJECTED;
        } else if (sender.isOtaMode() && !command.isEncrypted()) {
            LOG.warn("OTA MODE only accept ota related Cmd!");
            return RESULT_REJECTED;
        } else if (!pendingQueue.offer(command)) {
            LOG.warn("SendQu full cannot send!");
            command.setStatus(SharkeyCommand.CODE_NOT_SENT);
            return RESULT_QUEUE_FULL;
        } else {
            return RESULT_OK;
        }
    }

    /**
     * Cancels pending, then sent, commands with CODE_CANCELLED; run also uses it to recover after
     * an exception.
     */
    public void cancelAll() {
        this.canceling.set(true);

        try {
            this.cancelPending();
            this.cancelSent();
        } finally {
            this.canceling.set(false);
        }

    }

    /**
     * Called by CommandWatcher when the in-flight command has been out too long.
     */
    void cancelSentLocked() {
        this.canceling.set(true);
        try {
            this.cancelSent();
        } finally {
            this.canceling.set(false);
        }

    }

    /**
     * Called by CommandWatcher when the pending head has waited more than five minutes.
     */
    void cancelPendingLocked() {
        this.canceling.set(true);
        try {
            this.cancelPending();
        } finally {
            this.canceling.set(false);
        }
    }

    private void setConnState(int connState) {
        this.connState = connState;
        if (connState != CommandSender.STATE_CONNECTED) {
            this.abortAll();
        }

    }

    void removeFromSent(SharkeyCommand<?> cmd) {
        try {
            sentQueue.remove(cmd);
        } catch (Exception e) {
            LOG.error("CmdTransceiver removeSend Exception!", e);
        }

    }

    /**
     * EventBus delivers onEventAsync on a background thread, so the state refresh and any abort it
     * causes run off the posting thread.
     */
    public void onEventAsync(BleStateEvent event) {
        LOG.debug("GET BleEvnent: {}", event.getClass().getSimpleName());
        refreshConnState();
    }

    /**
     * Runs work on the cached pool; sendAndWait uses it so that sendAsync does not run on the
     * waiting thread.
     */
    public Future<?> submitTask(Runnable task) {
        return executor.submit(task);
    }

    @Override
    public void run() {
        LOG.info("CmdTransceiver running...");
        while (true) {
            try {
                while (true) {
                    if (this.canceling.get()) {
                        LOG.warn("run... cancel cmd cannot sending!");
                    } else {
                        SharkeyCommand<?> cmd = pendingQueue.take();

                        // A command whose sendAndWait already stopped waiting is marked responded
                        // and is dropped here instead of being sent.
                        if (cmd.isResponded()){
                            LOG.warn("cmd may timeout, and got res!");
                            continue;
                        }

                        // With capacity 1 this waits until removeFromSent frees the slot held by
                        // the previous command.
                        sentQueue.put(cmd); // block until empty
                        // The connection is rechecked after the possibly long wait; abortAll also
                        // fails the command just put in the slot.
                        if (this.refreshConnState() != CommandSender.STATE_CONNECTED) {
                            LOG.warn("CmdTransceiver STATUS CONNECTED NOT OK..., cancel send!");
                            this.abortAll();
                            continue;
                        }
                        // The resend timer starts before the first send, so its first tick comes
                        // one timeout after this point.
                        cmd.setSender(sender);
                        cmd.startResendTimer();
                        cmd.trySend();
                    }
                }
            } catch (Exception e) {
                this.cancelAll();
                LOG.error("CmdTransceiver run Exception!", e);
            }
        }
    }

    void dispatchResponse(SharkeyResponse resp) {
        // Only the head can be in flight, since sentQueue holds at most one command.
        SharkeyCommand<?> cmd = sentQueue.peek();
        if (null == cmd) {
            LOG.error("Resp cannot pair any req, no sharkeyCmd sended!");
            UnpairedResponseEvent event = new UnpairedResponseEvent(resp);
            EventBus.getDefault().post(event);
            return;
        }

        if (cmd.getCommandType() != resp.getCommandType()) {
            // A type mismatch is tolerated only for a -120 (0x88) response; any other mismatched
            // type is posted as unpaired.
            if (resp.getCommandType() == -120) {// 88
                LOG.debug("88 error get!");
            } else {
                LOG.warn("not 88 error, get active resp!");
                this.reportOrphanResponse(resp);
                return;
            }
        }

        // The sequence must match, with one exception: a type 8 response carrying sequence 0 takes
        // the head's sequence. For example, head seq 5 and a type 8 response with seq 0 becomes
        // seq 5 and pairs, while a 0x88 response still needs an exact match.
        if (cmd.getSequence() != resp.getSequence()) {

            if (resp.getSequence() == 0) {
                if (resp.getCommandType() == 8) {// 08
                    LOG.debug("cmd need to pair id!");
                    resp.setSequence(cmd.getSequence());

                } else {
                    LOG.warn("id is 0, but cmd not need to pair id!");
                    this.reportOrphanResponse(resp);
                    return;
                }
            } else {
                this.reportOrphanResponse(resp);
                return;
            }
        }

        try {
            // Resends stop before completion, so a timer tick cannot resend or time out this
            // command.
            cmd.cancelResendTimer();
            if (resp instanceof ErrorResponse) {
                String errorCode = ((ErrorResponse) resp).getErrorCode();
                LOG.error("From sharkey: CMD {} error! error code is {}!", ConvertUtils.byteToHex(cmd.getCommandType()), errorCode);
                cmd.setStatus(SharkeyCommand.CODE_ERROR_RESPONSE);
                cmd.setTag(errorCode);
                // The callback receives null for an error; the code is kept in the command's tag
                // and status.
                resp = null;

            } else {
                cmd.setStatus(SharkeyCommand.CODE_OK);
                // Stores the typed response, cancels the final timer and feeds the data listener
                // before the callback runs.
                cmd.onResponse(resp);
            }
            if (cmd.getCallback() != null) {
                cmd.getCallback().onResponse(resp);
            }
        } finally {
            // The slot is always freed, even if a callback throws, so the run loop can send the
            // next command.
            this.removeFromSent(cmd);
        }

    }

    private void reportOrphanResponse(SharkeyResponse resp) {

        LOG.warn("Resp cannot pair any req!");
        UnpairedResponseEvent event = new UnpairedResponseEvent(resp);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onReceive(byte[] data) {
        LOG.debug("get cmd from ble");
        SharkeyResponse resp = parser.parse(data);
        if (resp == null) {
            LOG.error("cannot convert to any SharkeyCmdResp!!!");
            return;
        }
        dispatchResponse(resp);
    }
}
