/*
 * Deprecated daemon thread that calls the chat service's connectService once every 240 seconds
 * while it runs. setTime records a start time and interrupts the current sleep, so the next wait
 * starts afresh.
 */
package com.drarara.mobile.ncp.im;

import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.service.ChatService;

import java.util.concurrent.TimeUnit;

/**
 * 作废：心跳扫描线程，每隔固定间隔启动一次聊天服务。
 *
 */
@Deprecated
public class HeartBeatScanThread extends Thread{
	private boolean active = true;
	private long startTime = 0L;
	private static final int DEFAULT_SCAN_INTERVAL = 240;	//默认扫描间隔（秒）
	private ChatService chatService = null;
	
	public HeartBeatScanThread(ChatService chatService){
		this.chatService = chatService;
		setDaemon(true);
		setName("heart_beat_scanner_thread");
	}
	
	@Override
	public void run() {
		while(active && !isInterrupted()){
			if(startTime == 0L){
				LogUtils.logDebug("第一次睡眠......");
				startTime = System.currentTimeMillis();
			}
			
			try {
				TimeUnit.SECONDS.sleep(DEFAULT_SCAN_INTERVAL);
			} catch (InterruptedException e) {
				LogUtils.logDebug("------------> 心跳扫描线程被中断一次，设置的时间为: " + startTime);
				// An interrupted sleep clears the interrupt flag, so continue starts a new full
				// 240-second wait instead of ending the loop. An interrupt that arrives outside
				// the sleep leaves the flag set, and the while condition then stops the thread.
				continue;
			}
			
			if(chatService != null){
				chatService.connectService();
				LogUtils.logDebug("心跳扫描线程，启动了一次服务...");
			}
		}
		LogUtils.logDebug("心跳线程结束!");
	}
	
	public void setTime(final long startTime){
		// Zero or negative times are rejected; startTime is otherwise only logged, so the timing
		// effect comes from interrupt().
		if(startTime <= 0L)
			throw new IllegalArgumentException();
		this.startTime = startTime;
		interrupt();
	}
	
}
