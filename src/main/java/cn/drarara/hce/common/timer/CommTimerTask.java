/*
 * BaseTimer subclass in which every tick calls the callback's inBackground on the timer's
 * background thread. With a null callback, ticks do nothing.
 */
package cn.drarara.hce.common.timer;

import android.content.Context;

import java.util.TimerTask;

public class CommTimerTask extends BaseTimer {

    private CommTimerCallback timerCallback;

    @Override
    protected TimerTask createTimeTask() {
        return new TimerTask() {

            @Override
            public void run() {
                if (timerCallback != null) {
                    timerCallback.inBackground();
                }
            }
        };
    }

    /**
     * f is the tick period in seconds, passed through to BaseTimer.
     */
    public CommTimerTask(Context context, float f, CommTimerCallback commTimerCallback) {
        super(context, f);
        timerCallback = commTimerCallback;
    }

    public interface CommTimerCallback {

        public void inBackground();
    }

}
