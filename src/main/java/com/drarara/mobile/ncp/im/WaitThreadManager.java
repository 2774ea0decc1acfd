/*
 * Reports, per string id, whether a timed wait is still running, using a sleeping daemon thread as
 * the timer. A single shared instance holds a concurrent map from id to thread. Each isWaiting
 * call checks the id's entry and starts, reports or removes a thread; the map entry lives until
 * the first call made after its thread has ended.
 */
package com.drarara.mobile.ncp.im;

import android.text.TextUtils;

import com.beldatix.mobile.core.util.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 等待线程管理
 * 按ID进行等待线程的检测，同一个ID在任意时刻仅有一个有效的等待线程，等待线程结束后从holder map中移除
 * 
 *
 */
public class WaitThreadManager {
	private final Map<String, WaitInnerThread> tHolder = new ConcurrentHashMap<String, WaitInnerThread>(2);
	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static WaitThreadManager waitManager = new WaitThreadManager();
	
	private WaitThreadManager() {}
	/**
	 * 返回等待线程管理器的唯一实例
	 * @return
	 */
	public static final WaitThreadManager getInstance() {
		return waitManager;
	}
	
	/**
	 * 判断指定的等待线程ID是否处于等待状态<br>
	 * 若尚无对应的等待线程，则新建一个等待线程并启动其运行；若对应的等待线程已结束，则将其从内部的Map中移除
	 * @param threadId 等待线程ID
	 * @param sleepSeconds 等待超时时间(秒)
	 * @return true-正处于等待状态 false-未处于等待状态或等待超时
	 */
	public boolean isWaiting(String threadId, int sleepSeconds) {
		boolean isWait=false;
		if (TextUtils.isEmpty(threadId))
			throw new IllegalArgumentException("等待线程ID必须定义");
		WaitInnerThread thread= tHolder.get(threadId);
		if (thread ==null) { //对应的等待超时程序未启动
			thread= new WaitInnerThread(sleepSeconds);
			tHolder.put(threadId, thread);
			thread.start();
		} else if(thread.isAlive()) { //在此判断线程是否处于运行状态
			isWait=true;
		}else {
			tHolder.remove(threadId); //对应的等待线程已结束，从tHolder map中移除
		}
		return isWait;
	}
	
	/**
	 * 维护的等待线程
	 *
	 */
	private class WaitInnerThread extends Thread {
		private int sleepTimes=2;
		private long startTime=0;
		public WaitInnerThread(int sec) {
			super();
			// A negative duration is rejected here, so isWaiting throws IllegalArgumentException
			// for it.
			if(sec<0||sec>Integer.MAX_VALUE)
				throw new IllegalArgumentException();
			this.sleepTimes=sec;
			// As a daemon, the thread does not keep the JVM alive.
			setDaemon(true); //守护线程,其他业务线程结束时，此线程也一并结束
		}

		@Override
		public void run() {
			// startTime is used only in the interruption log line.
			if (startTime==0) startTime=System.currentTimeMillis();
			try {
				TimeUnit.SECONDS.sleep(sleepTimes);
			} catch (InterruptedException e) {
				// An interrupt simply ends the wait early; the thread then finishes and the next
				// isWaiting call for its id removes it.
				LogUtils.logDebug("------------> 等待线程被中断: "+startTime);
			}
		}
		
	}
}
