/*
 * Runs a subclass-supplied TimerTask repeatedly on a java.util.Timer, first immediately and then
 * every period seconds. scheduleTask always calls stopTask first, which tears down any earlier
 * timer and task and leaves a fresh, idle daemon timer. Restarting therefore never stacks two
 * schedules. destroy clears both fields even if cancelling throws.
 */
package cn.drarara.hce.common.timer;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTimer {

	private Timer timer;
	private TimerTask timerTask;
	private float period;
	protected final Context context;
	
	public BaseTimer(Context context, float period) {
		this.period = period;
		this.context = context;
	}

	public void destroy() {
		try {
			if (timerTask != null) {
				this.timerTask.cancel();
				this.timerTask = null;
			}
			if (timer != null) {
				this.timer.cancel();
				// purge drops the cancelled task from the timer's queue before the reference is
				// released.
				this.timer.purge();
				this.timer = null;
			}
		} catch (Exception e) {
			// On an exception during cancel, the references are still dropped so the next stopTask
			// creates a new timer.
			if (timerTask != null) {
				this.timerTask = null;
			}
			if (timer != null) {
				this.timer = null;
			}
		}
	}

	public void scheduleTask() {
		stopTask();
		this.timerTask = createTimeTask();
		// Period is in seconds: 0.5 becomes 500 ms, and a delay of 0 runs the first tick at once.
		this.timer.schedule(timerTask, 0, (long) (period * 1000));
	}

	public void stopTask() {
		destroy();
		// A daemon timer thread does not keep the process alive on its own.
		timer = new Timer(true);
	}

	protected abstract TimerTask createTimeTask();

}
