/*
 * Periodic watchdog that BleCommManager schedules every 5 seconds. Each run first counts
 * consecutive runs where the bound device and the current state disagree: a device while idle or
 * with no state, or no device with a non-idle or missing state. After more than two such runs in a
 * row, it resets the manager to idle. It then, with the adapter on, checks the time spent in a
 * non-idle, unconnected state and asks for StartState or DisconnectState once the state's timeout
 * has passed.
 */
package com.garbebex.sharkey.ble.comm;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.garbebex.sharkey.ble.comm.device.BleDevice;
import com.garbebex.sharkey.ble.comm.state.ConnState;
import com.garbebex.sharkey.ble.comm.state.impl.DisconnectState;
import com.garbebex.sharkey.ble.comm.state.impl.IdleState2;
import com.garbebex.sharkey.ble.comm.state.impl.StartState;
import com.garbebex.sharkey.ble.comm.state.impl.StateBase;
import com.garbebex.sharkey.util.BtUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnWatcher implements Runnable {

	private static final Logger LOG = LoggerFactory.getLogger(ConnWatcher.class
			.getSimpleName());

	// 本类与BleCommManager循环依赖
	private BleCommManager bleComm;

	private BleDevice device;
	private ConnState state;
	private BluetoothAdapter adapter;
	private long prevTick;
	private long lastTick;
	private long elapsedTicks;
	private int deadCount;
	
	/**
	 * prevTick is set 5000 ms back, so the first run's elapsedTicks is about one scheduling
	 * period.
	 */
	ConnWatcher(BleCommManager ins) {
		adapter = BluetoothAdapter.getDefaultAdapter();
		lastTick = SystemClock.elapsedRealtime();
		prevTick = lastTick - 5000;
		elapsedTicks = 0;
		deadCount = 0;
		bleComm = ins;
	}

	/**
	 * Any consistent run sets deadCount back to 0. For example, a device left in IdleState2 counts
	 * 1, 2, 3 on three straight runs, and the third triggers resetDead.
	 */
	private void clearDeadState() {
		LOG.trace("clearDeadState...");
		device = BleCommManager.getDevice();
		state = bleComm.getState();
		if (device == null) {
			if (state == null) {
				LOG.warn("clearDeadState clear dead state for no dev no state!!!");
				deadCount++;
				resetDead();
			} else if (!(state instanceof IdleState2)) {
				LOG.warn("clearDeadState clear dead state for no dev state not idle!!!");
				deadCount++;
				resetDead();
			} else {
				deadCount = 0;
			}
		} else if (state == null) {
			LOG.warn("clearDeadState clear dead state for no state!!!");
			deadCount++;
			resetDead();
		} else if (state instanceof IdleState2) {
			LOG.warn("clearDeadState clear dead state for idle!!!");
			deadCount++;
			resetDead();
		} else {
			deadCount = 0;
		}
	}

	private void resetDead() {
		// The reset needs deadCount above 2, that is, three inconsistent runs in a row.
		if (deadCount > 2) {
			if(LOG.isWarnEnabled()){
				LOG.warn("resetDead...");
			}
			deadCount = 0;
			bleComm.resetToIdle();
		}
	}

	private void watchCycle() {
		clearDeadState();
		checkReconnTimeout();
	}

	private void checkReconnTimeout() {
		LOG.trace("reConnTimeOut...");
		if (!isAdapterOn()) {
			LOG.info("reConnTimeOut skip for bl not ok!");
			return;
		}
		device = BleCommManager.getDevice();
		state = bleComm.getState();
		long intervalTime = 0;
		// An idle or missing state never triggers a reconnect here; the dead-state check covers
		// that case.
		if ((null == state) || (state instanceof IdleState2)) {
			LOG.trace("reConnTimeOut state idle.");
		} else {
			StateBase stateBase = (StateBase) state;
			if (stateBase.isConnected()) {
				LOG.trace("reConnTimeOut state connSucc.");
				return;
			}
			if (!stateBase.isLinkAlive()) {
				try {
					// This sleep blocks the single scheduler thread for 1 second before StartState
					// is requested.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					LOG.warn("reConnTimeOut InterruptedException!");
				}
				LOG.warn("reConnTimeOut reconn dev for ble ok!!!");				
				bleComm.setConnState(new StartState());
				return;
			}
			intervalTime = idleTime(stateBase);
			// An unpaired device is never reconnected here: once its disconnect timeout has passed
			// it gets DisconnectState, and otherwise it is left alone.
			if (!stateBase.isPaired()) {
				if (intervalTime > stateBase.getDisconnectTimeout()) {
					LOG.warn("reConnTimeOut disconn not paired dev!!!");
					bleComm.setConnState(new DisconnectState());
				}
				return;
			}
			if (intervalTime > stateBase.getReconnTimeout()) {
				LOG.warn("reConnTimeOut reconn dev!!!");
				bleComm.setConnState(new StartState());
			} else {
				LOG.trace("Time short to reConn!");
			}
		}
	}

	/**
	 * If the adapter is null, it is fetched again on each call until one is found.
	 */
	private boolean isAdapterOn() {
		if (adapter == null) {
			adapter = BluetoothAdapter.getDefaultAdapter();
			LOG.warn("Reconn check bl bAdapter null!");
		}
		if (BtUtils.isBluetoothOn(adapter)) {
			LOG.trace("Reconn check bl open.");
			return true;
		}
		LOG.debug("Reconn check bl not open!");
		return false;
	}

	@Override
	public void run() {
		LOG.trace("ReConnWatcher is running...");
		lastTick = SystemClock.elapsedRealtime();
		elapsedTicks = lastTick - prevTick;
		prevTick = lastTick;
		// Exceptions are caught so they do not escape to the scheduler, which would otherwise stop
		// running this task.
		try {
			watchCycle();
		} catch (Exception excp) {
			LOG.warn("ReConnWatcher exp", excp);
		}
	}

	/**
	 * Milliseconds since the state was entered, on the same clock that initState used to stamp it.
	 */
	private long idleTime(StateBase state) {
		long enterTime = state.getEnterTime();
		return SystemClock.elapsedRealtime() - enterTime;
	}
}
