/*
 * Process-wide singleton that manages the BLE link to at most one device. Creating it starts the
 * command transceiver on its own thread and registers it with EventBus. Connect and disconnect
 * work runs on short-lived threads, while the caller blocks until an async EventBus handler sets a
 * result flag and signals, or until a timeout passes. turnToFastMode chains these steps: it sets
 * normal mode and disconnects, waits for the disconnect event, then reconnects in the requested
 * mode and waits for the running event. Each result flag is cleared in a finally block so that the
 * next wait starts from false.
 */
package com.garbebex.sharkey.ble;

import com.garbebex.sharkey.ble.comm.BleCommManager;
import com.garbebex.sharkey.ble.comm.model.BleDevice;
import com.garbebex.sharkey.ble.comm.model.CommState;
import com.garbebex.sharkey.ble.comm.cmd.CommandTransceiver;
import com.garbebex.sharkey.ble.comm.state.link.DisconnectState;
import com.garbebex.sharkey.ble.comm.state.link.PairOkState;
import com.garbebex.sharkey.event.ble.FastModeDisconnEvent;
import com.garbebex.sharkey.event.ble.FastModeRunningEvent;
import com.garbebex.sharkey.util.SignalFlag;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeyConnector {
	private static final Logger log = LoggerFactory.getLogger(SharkeyConnector.class.getSimpleName());
    /**
     * Monitor for the double-checked creation in getInstance. Once created, the instance is never
     * replaced.
     */
    private static final Object LOCK = new Object();
    private static SharkeyConnector instance;
    private BleCommManager bleComm;
    private CommState commState;
    private Runnable commRunnable;
    private Thread commThread;
    
    private final Lock connLock = new ReentrantLock();
    private final Condition connCondition = connLock.newCondition();
    private boolean connResult = false;
    
    private final Lock fastLock = new ReentrantLock();
    private final Condition fastCondition = fastLock.newCondition();
    private boolean fastResult = false;
    
    /**
     * Set and signalled only by the PairOkState handler, and waited on by connectDevice.
     */
    private final SignalFlag waitFlag = new SignalFlag();

	private SharkeyConnector() {
		init();
		EventBus.getDefault().register(this);
	}

	public static SharkeyConnector getInstance() {
		if (instance == null) {
			synchronized(LOCK) {
				if (instance == null) {
					instance = new SharkeyConnector();
				}
			}
		}
		
		return instance;
	}
	
	private void init() {
		commState = new CommState();
		bleComm = BleCommManager.getInstance();
		log.info("sharkeyBLEComm init()...; state is {}", bleComm.getState().getClass().getSimpleName());
		commRunnable = CommandTransceiver.getInstance();
		// The transceiver runnable gets one thread per singleton, started during construction.
		commThread = new Thread(commRunnable);
		commThread.start();
	}
	
	/**
	 * Unlike disconnect, this leaves the link parameters as they are, so the current mode survives
	 * the disconnect.
	 */
	private void disconnectDevice() {
		if (getConnectedCount() == 0) {
			log.info("SharkeyConn No device connect!No need to disconnect!");
			return;
		}
		bleComm.acceptSend(new DisconnectState());
	}
	
	public BleDevice getConnectedDevice() {
		return BleCommManager.getDevice();
	}
	
	public void disconnect() {
		BleDevice device = getConnectedDevice();
		if (device == null) {
			return;
		}
		// Link parameters are reset before the link-count check, so the device state is cleared
		// even when no link is counted.
		device.getLinkParams().reset();
		if (getConnectedCount() == 0) {
			log.info("SharkeyConn No device connect!No need to disconnect!");
			return;
		}
		bleComm.acceptSend(new DisconnectState());
	}
	
	public int getConnectedCount() {
		BleDevice device = BleCommManager.getDevice();
		return device == null ? 0 : device.getLinkCount();
	}
	
	@SuppressWarnings("unused")
	public void onEventAsync(final PairOkState e) {
		log.debug("PairOkState got!");
		waitFlag.setValue(true);
		waitFlag.signal();
	}
	
	public boolean connectDevice(final BleDevice device) {
		try {
			// connect runs on its own thread while the caller waits up to 40 s for pairing. The
			// result is false if no PairOkState arrived in time, and the flag is cleared
			// afterwards in every case.
			new Thread(new Runnable(){@Override public void run() {connect(device);}}).start();
			waitFlag.waitFor(40 * 1000);
			return waitFlag.getValue();
		} finally {
			waitFlag.setValue(false);
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventAsync(final FastModeRunningEvent e) {
		log.debug("FastModeRunning got!");
		fastResult = true;
		signalLock(fastLock, fastCondition);
	}
	
	/**
	 * Sets normal mode, then disconnects on a separate thread and waits up to 6 s for
	 * FastModeDisconnEvent. It returns connResult, which is true only if that event arrived.
	 */
	private boolean connectDeviceWithWait(final BleDevice device) {
		device.getLinkParams().setNormalMode();
		try {
			new Thread(new Runnable(){@Override public void run() {disconnectDevice();}}).start();
			waitLock(connLock, connCondition, 6 * 1000);
			return connResult;
		} finally {
			connResult = false;
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventAsync(final FastModeDisconnEvent e) {
		log.debug("FastModeDisconn got!");
		try {
			// Runs on the async event thread, so the waiter is woken about one second after the
			// disconnect event, still inside its 6 s window.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		connResult = true;
		signalLock(connLock, connCondition);
	}
	
	/**  
	 * 根据传入的设备，尝试连接
	 * @param device	BleDevice
	 * @return	boolean
	 */
	public boolean connect(BleDevice device) {
		// Binding starts only when no link is counted. It returns true as soon as binding is
		// requested, not when pairing finishes.
		if (getConnectedCount() == 0) {
			bleComm.bindTransceiver(device);
			return true;
		}
		log.error("SharkeyConn connected one device, cannot connect another!");
		return false;
	}
	
	/**  
	 * 断开当前设备后按指定模式重新连接
	 * @param bluetoothMode 重新连接时使用的模式标志
	 * @return	boolean
	 */
	public boolean turnToFastMode(boolean bluetoothMode) {
		// Requires exactly one counted link, so both an unconnected device and a count above one
		// give false.
		if (getConnectedCount() != 1) {
			return false;
		}
		final BleDevice device = getConnectedDevice();
		if (device == null) {
			return false;
		}
		if (!connectDeviceWithWait(device)) {
			// If the disconnect event did not come in 6 s, the link parameters are reset and the
			// device is reconnected in the background, but the call still reports failure.
			new Thread(new Runnable(){@Override public void run() {device.getLinkParams().reset(); connect(device);}}).start();
			return false;
		}
		
		if (connectInSpeedMode(device, bluetoothMode)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * true selects speed mode and false selects normal mode. The call then waits up to 30 s for
	 * FastModeRunningEvent.
	 */
	private boolean connectInSpeedMode(final BleDevice device, boolean bluetoothMode) {
		if (bluetoothMode) {
			device.getLinkParams().setSpeedMode();
		} else {
			device.getLinkParams().setNormalMode();
		}
		try {
			new Thread(new Runnable(){@Override public void run() {connect(device);}}).start();
			waitLock(fastLock, fastCondition, 30 * 1000);
			return fastResult;
		} finally {
			fastResult = false;
		}
	}
	
	private void signalLock(Lock lock, Condition condition) {
		lock.lock();
		try {
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Returns silently on timeout or interrupt, so callers learn the outcome only from their flag.
	 * If the signal comes before await starts, the wait runs to its timeout, but the flag already
	 * set still makes the caller return true.
	 */
	private void waitLock(Lock lock, Condition condition, long timeoutMillis) {
		lock.lock();
		try {
			condition.await(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			log.error("lockIt InterruptedException", e);
		} finally {
			lock.unlock();
		}
	}
}
