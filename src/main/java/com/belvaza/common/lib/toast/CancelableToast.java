/*
 * A Toast that reports its end to a CancelListener, either when a main-thread timer matching the
 * toast's duration fires or when cancel is called first. show arms the timer and clears the
 * cancelled flag. The timer sets that flag, so a cancel after the timer has fired does not notify
 * again.
 */
package com.belvaza.common.lib.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CancelableToast extends Toast {

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideRunnable;
    private boolean cancelled;
    private CancelListener listener;

    public CancelableToast(Context context) {
        super(context);
    }

    private synchronized void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCancelListener(CancelListener listener) {
        this.listener = listener;

    }

    @Override
    public void cancel() {
        super.cancel();
        // Removing the pending timer keeps it from notifying after an explicit cancel.
        handler.removeCallbacks(hideRunnable);
        if (cancelled) return;
        if (listener != null) {
            listener.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
        setCancelled(false);
        hideRunnable = new Runnable() {

            @Override
            public void run() {
                setCancelled(true);
                if (listener != null) {
                    listener.cancel();
                }

            }
        };
        int duration = getDuration();
        // Short toasts are taken to last 2000 ms and long ones 3500 ms.
        long delay = 2000;
        if (duration == LENGTH_LONG) {
            delay = 3500;
        }
        handler.postDelayed(hideRunnable, delay);
    }

    public static interface CancelListener {
        public void cancel();
    }
}
