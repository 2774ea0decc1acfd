/*
 * Base for a device command with its own send lifecycle. A new command takes the next sequence
 * number. sendAsync queues it with the transceiver and starts a 150 s final timer, and the
 * transceiver's loop later calls startResendTimer and trySend; the resend timer resends with a
 * fresh sequence each timeout until the retries run out. A command ends through a matched response
 * (onResponse plus the callback), the resend timer's timeout, the final timer, or cancellation
 * through finishWithCode. sendAndWait wraps sendAsync and blocks on a condition for up to 180 s,
 * and buildFrame produces the header, length and data bytes.
 */
package com.garbebex.sharkey.ble.comm.cmd;

import android.os.SystemClock;

import com.garbebex.sharkey.ble.comm.cmd.impl.AckResponse;
import com.garbebex.sharkey.util.ConvertUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SharkeyCommand<T extends SharkeyResponse> {

    /**
     * Status values; the status stays CODE_NONE until the command finishes or is rejected.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_NONE = -1000;
    public static final int CODE_ERROR_RESPONSE = -1001;
    public static final int CODE_NOT_SENT = -1002;
    public static final int CODE_TIMEOUT = -1003;
    public static final int CODE_NOT_CONNECTED = -1004;
    public static final int CODE_INVALID = -1005;
    public static final int CODE_CANCELLED = -2000;

    /**
     * Final timeout in ms, started after a successful enqueue.
     */
    protected static final int SEND_TIMEOUT_MS = 150_000;
    /**
     * How long sendAndWait blocks, in ms.
     */
    protected static final int RESPONSE_TIMEOUT_MS = 180_000;
    protected static final byte DEFAULT_FLAG = 0;

    private static final Logger LOG = LoggerFactory.getLogger(SharkeyCommand.class.getSimpleName());

    private final Lock lock = new ReentrantLock();
    private final Condition responseCondition = lock.newCondition();
    /**
     * Set by signalResponse under the lock; it lets awaitResponse notice a signal sent before it
     * started waiting.
     */
    private boolean signalled = false;
    private T response;
    private int status = CODE_NONE;
    protected byte[] data;
    protected byte commandType;
    /**
     * Resends allowed after the first send; each resend decrements it.
     */
    protected int retryCount = 2;
    /**
     * Interval in ms between attempts; it must exceed 3000.
     */
    protected int timeout = 5_000;
    /**
     * Volatile because the final timer thread reads it. It becomes true once startResendTimer has
     * run, which makes a final timeout report CODE_TIMEOUT instead of CODE_NOT_SENT.
     */
    private volatile boolean sending = false;
    /**
     * Both start at CODE_NONE, a negative value that CommandWatcher treats as not yet stamped.
     */
    private long sendTime = CODE_NONE;
    private long addTime = CODE_NONE;
    private Timer resendTimer;
    private Timer finalTimer;
    private ResponseCallback callback;
    protected boolean queued;
    private boolean responded = false;
    private String tag;

    protected byte subCommand = 0;
    protected byte sequence;
    protected byte extraType;
    private ResponseDataListener listener;
    private CommandTransceiver transceiver;
    private CommandSender sender;

    /**
     * Getting the transceiver here creates the singleton and its threads on first use.
     * getCommandType and getSubCommand are called before subclass fields are initialised, so
     * overrides must not depend on them.
     */
    protected SharkeyCommand() {
        this.transceiver = CommandTransceiver.getInstance();
        this.sequence = this.nextSequence();
        this.commandType = this.getCommandType();
        this.subCommand = this.getSubCommand();

        this.listener = this.createListener();
        // When createListener returns null, a subclass that itself implements ResponseDataListener
        // receives the response data.
        if (listener == null && this instanceof ResponseDataListener) {
            listener = (ResponseDataListener) this;
        }
    }

    protected ResponseDataListener createListener() {
        return null;
    }

    public abstract byte getCommandType();

    public byte getSubCommand() {
        return 0;
    }

    public byte getReserved() {
        return 0;
    }

    public abstract byte[] getData();

    protected abstract Class<T> getResponseClass();

    public int getFlags() {
        return DEFAULT_FLAG;
    }

    /**
     * Tests bit 0 of the flags; with DEFAULT_FLAG it is false, so such commands are refused in OTA
     * mode.
     */
    public boolean isEncrypted() {
        return (this.getFlags() & 1) != 0;
    }

    public ResponseDataListener getListener() {
        return this.listener;
    }

    private byte nextSequence() {
        return SequenceGenerator.next();
    }

    private void removeFromQueue(SharkeyCommand<?> cmd) {
        if (transceiver == null) return;
        transceiver.removeFromSent(cmd);
    }

    /**
     * Rechecks the bound that setTimeout enforces, since subclasses can assign the protected field
     * directly.
     */
    private void checkTimeout() {
        if (this.timeout <= 3000) {
            throw new IllegalArgumentException("timeout must more than 3000ms!");
        }
    }

    private void signalResponse() {
        lock.lock();
        try {
            signalled = true;
            responseCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public boolean isResponded() {
        return responded;
    }

    /**
     * Returns -1 (RESULT_REJECTED) when enqueueCommand throws; addTime is stamped only on
     * RESULT_OK.
     */
    private int enqueue() {
        int eqRt = -1;
        try {
            eqRt = this.transceiver.enqueueCommand(this);
            if (eqRt == CommandTransceiver.RESULT_OK) {
                this.setAddTime(SystemClock.elapsedRealtime());
            }

        } catch (Exception e) {
            LOG.warn("cmd add to send queue exp!", e);
        }

        return eqRt;
    }

    /**
     * onResponse(null) marks the command responded, stops the final timer and clears response, so
     * the callback here always receives null. Nulling callback stops a second finish from calling
     * it again.
     */
    private void finishCallback() {
        onResponse(null);
        if (callback != null) {
            callback.onResponse(response);
            callback = null;
        }
    }

    /**
     * Every rejection ends with CODE_NOT_SENT, replacing a CODE_NOT_CONNECTED set by
     * enqueueCommand.
     */
    private void abortSend() {
        this.setStatus(CODE_NOT_SENT);
        finishCallback();
    }

    /**
     * java.util.Timer runs the task on its own background thread after 150000 ms unless onResponse
     * cancels it first.
     */
    private void startFinalTimeout() {
        finalTimer = new Timer();
        finalTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (sending) {
                    LOG.warn("final timeout, cmd was sended!");
                    SharkeyCommand.this.setStatus(CODE_TIMEOUT);
                } else {
                    LOG.warn("final timeout, cmd not be sended!");
                    SharkeyCommand.this.setStatus(CODE_NOT_SENT);
                }

                finishCallback();
            }
        }, SharkeyCommand.SEND_TIMEOUT_MS);
    }

    private void cancelFinalTimeout() {
        if (finalTimer != null) {
            finalTimer.cancel();
            finalTimer = null;
        }
    }

    /**
     * Loops because awaitNanos may return early. The wait ends on a signal, when time runs out, or
     * on an interrupt, which is logged.
     */
    private void awaitResponse(long timeout) {
        lock.lock();
        try {
            long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
            while (!signalled && nanos > 0) {
                nanos = responseCondition.awaitNanos(nanos);
            }
        } catch (InterruptedException e) {
            LOG.error("sendSync InterruptedException", e);
        } finally {
            lock.unlock();
        }
    }

    private SharkeyCommand<T> self() {
        return this;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        if (timeout <= 3000) {
            throw new IllegalArgumentException("timeout must more than 3000ms!");
        }
        this.timeout = timeout;
    }

    public T getResponse() {
        return this.response;
    }

    public byte getSequence() {
        return this.sequence;
    }

    public void setSequence(byte sequence) {
        this.sequence = sequence;
    }

    public byte getExtraType() {
        return this.extraType;
    }

    public void setExtraType(byte extraType) {
        this.extraType = extraType;
    }

    void setSender(CommandSender sender) {
        this.sender = sender;
    }

    void setTransceiver(CommandTransceiver transceiver) {
        this.transceiver = transceiver;
    }

    void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void sendAsync(ResponseCallback callback) {
        this.callback = callback;
        int addRt = this.enqueue();
        if (addRt == CommandTransceiver.RESULT_OK) {
            this.startFinalTimeout();
            LOG.debug("sendAnsync ADD COMMAND SUCC!");
        } else {
            LOG.warn("sendAnsync ADD COMMAND fail! code:{}", addRt);
            this.abortSend();
        }

    }

    /**
     * Returns the typed response, or null on timeout, error reply, cancel, failed send or a
     * response class mismatch.
     */
    public T sendAndWait() {
        lock.lock();
        try {
            // Reset so a signal from an earlier use does not end this wait at once.
            signalled = false;
        } finally {
            lock.unlock();
        }
        this.callback = new ResponseCallback() {
            @Override
            public void onResponse(SharkeyResponse response) {
                SharkeyCommand.this.signalResponse();
            }
        };
        // sendAsync runs on the transceiver's pool, so enqueueing and any rejection callback
        // happen off the waiting thread.
        transceiver.submitTask(new Runnable() {
            @Override
            public void run() {
                SharkeyCommand.this.sendAsync(SharkeyCommand.this.callback);
            }
        });
        this.awaitResponse(RESPONSE_TIMEOUT_MS);
        // Marks the command so the transceiver's loop skips it if it is still pending after the
        // wait ran out.
        responded = true;

        return this.response;

    }

    public ResponseCallback getCallback() {
        return this.callback;
    }

    /**
     * The header is commandType, sequence, subCommand and a zero byte, followed by a length field
     * and the data. For example, 10 data bytes give 4 + 1 + 10 = 15 bytes, and no data gives 5.
     * From 249 to 268 bytes the length byte is -1 (0xFF), followed by the bytes of
     * ConvertUtils.intToBytes(length) in reversed order; above 268 it throws.
     */
    public byte[] buildFrame() {
        this.data = this.getData();
        byte[] header = ArrayUtils.addAll(new byte[]{this.commandType}, this.sequence, this.subCommand, (byte) 0);
        if (this.data == null) {
            this.data = new byte[0];
        }

        byte[] frame;
        if (this.data.length == 0) {
            frame = ArrayUtils.add(header, (byte) this.data.length);
        } else if (this.data.length < 249) {
            frame = ArrayUtils.addAll(ArrayUtils.add(header, (byte) this.data.length), this.data);
        } else {
            if (this.data.length > 268) {
                throw new IllegalArgumentException("data length must less than 268!");
            }

            frame = ArrayUtils.add(header, (byte) -1);
            byte[] len = ConvertUtils.intToBytes(this.data.length);
            ArrayUtils.reverse(len);
            frame = ArrayUtils.addAll(frame, len);
            frame = ArrayUtils.addAll(frame, this.data);
        }

        return frame;
    }

    /**
     * castResponse requires an exact class match; a mismatched or null response leaves response
     * null, and the listener is then not called.
     */
    void onResponse(SharkeyResponse resp) {
        responded = true;
        this.cancelFinalTimeout();
        this.response = this.castResponse(resp);
        if (this.listener != null && this.response != null) {
            this.listener.onResponseData(this.response.getData());
        }

    }

    /**
     * Called by the transceiver before the first send; a later call keeps the existing timer. The
     * first tick comes one timeout later, then one every timeout: with timeout 5000 and retryCount
     * 2 it resends at 5 s and 10 s and times out at 15 s.
     */
    void startResendTimer() {
        this.checkTimeout();
        this.sending = true;
        this.sendTime = SystemClock.elapsedRealtime();
        if (this.resendTimer == null) {
            this.resendTimer = new Timer();
            TimerTask resendTask = new TimerTask() {
                public void run() {
                    if (SharkeyCommand.this.retryCount > 0) {
                        try {
                            // we have retries, send again
                            --SharkeyCommand.this.retryCount;
                            LOG.info("Resend: {}", SharkeyCommand.this.self().getClass().getSimpleName());
                            // A resend takes a new sequence, so a late reply to the earlier
                            // sequence no longer matches in dispatchResponse.
                            SharkeyCommand.this.sequence = SharkeyCommand.this.nextSequence();
                            SharkeyCommand.this.trySend();
                        } catch (Exception e) {
                            LOG.error("startToSend timer exp!", e);
                        }
                    } else {
                        // no more retries, error
                        try {
                            LOG.info("Time out: {}", SharkeyCommand.this.self().getClass().getSimpleName());
                            SharkeyCommand.this.setStatus(CODE_TIMEOUT);
                            SharkeyCommand.this.finishCallback();
                            SharkeyCommand.this.cancelResendTimer();
                        } finally {
                            // Always removes the command from the sent queue so the next command
                            // can go out.
                            removeFromQueue(self());
                        }

                    }
                }
            };
            this.resendTimer.scheduleAtFixedRate(resendTask, this.timeout, this.timeout);
        }

    }

    /**
     * When the link is down, the command is cancelled with CODE_CANCELLED. For a queued command,
     * the sender's acceptance counts as the reply: the status becomes CODE_OK and an AckResponse
     * with the current sequence is dispatched at once. Otherwise the sender's result is not used,
     * and the resend timer covers a lost send.
     */
    void trySend() {
        if (sender.getConnState() != CommandSender.STATE_CONNECTED) {
            this.cancelSending();
        } else if (this.queued) {
            if (this.sender.acceptSend(this)) {
                this.status = 0;
                SharkeyResponse resp = new AckResponse();
                resp.setSequence(this.sequence);
                this.transceiver.dispatchResponse(resp);
            }
        } else {
            this.sender.acceptSend(this);
        }

    }

    void cancelResendTimer() {
        if (this.resendTimer != null) {
            this.resendTimer.cancel();
            this.resendTimer = null;
        }

    }

    void cancelSending() {
        this.finishWithCode(CODE_CANCELLED);
    }

    void failNotConnected() {
        this.finishWithCode(CODE_NOT_CONNECTED);
    }

    /**
     * Shared end path for cancel and disconnect; removal runs in finally, so the sent slot frees
     * even if the callback throws.
     */
    private void finishWithCode(int code) {
        try {
            this.cancelResendTimer();
            this.setStatus(code);
            this.finishCallback();
        } finally {
            removeFromQueue(self());
        }
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    long getSendTime() {
        return sendTime;
    }

    long getAddTime() {
        return addTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Compares classes exactly, so a subclass of the expected response type is rejected.
     */
    private T castResponse(SharkeyResponse resp) {
        if (resp == null) {
            return null;
        } else if (resp.getClass() != this.getResponseClass()) {
            LOG.error("Resp class[{}] no expect[{}]!", resp.getClass().getName(), this.getResponseClass().getName());
            return null;
        } else {
            return (T) resp;
        }
    }
}
