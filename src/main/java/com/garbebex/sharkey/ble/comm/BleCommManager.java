/*
 * Singleton that runs the Bluetooth LE connection state machine and frames traffic to the bound
 * device. The constructor installs the default session key, builds a BleDriver wired to
 * ConnCallback and ResponseHandler, registers for EventBus events and schedules a ConnWatcher
 * every 5 seconds. A transition goes setConnState → changeState, which applies the guard rules
 * under stateLock, → applyState, which stamps the state before publishing it; the new state's
 * handle then runs on a cached thread pool. Outgoing frames are optionally encoded and split into
 * 20-byte writes. Incoming notifications are reassembled by header length, optionally decoded and
 * handed to the single response listener.
 */
package com.garbebex.sharkey.ble.comm;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.garbebex.sharkey.ble.driver.BleDriver;
import com.garbebex.sharkey.ble.callback.BleLink;
import com.garbebex.sharkey.ble.callback.LinkCallback;
import com.garbebex.sharkey.ble.callback.ResponseCallback;
import com.garbebex.sharkey.ble.comm.device.BleDevice;
import com.garbebex.sharkey.ble.comm.device.DeviceConfig;
import com.garbebex.sharkey.ble.comm.cmd.CommandSender;
import com.garbebex.sharkey.ble.comm.cmd.ResponseListener;
import com.garbebex.sharkey.ble.comm.cmd.SharkeyCommand;
import com.garbebex.sharkey.ble.comm.cmd.resp.ChangeSpeedResp;
import com.garbebex.sharkey.ble.comm.cmd.safe.BtConfig;
import com.garbebex.sharkey.ble.comm.cmd.safe.SafeDecoder;
import com.garbebex.sharkey.ble.comm.cmd.safe.SafeEncoder;
import com.garbebex.sharkey.ble.comm.state.ConnState;
import com.garbebex.sharkey.ble.comm.state.impl.ConnectedState;
import com.garbebex.sharkey.ble.comm.state.impl.DisconnectState;
import com.garbebex.sharkey.ble.comm.state.impl.IdleState2;
import com.garbebex.sharkey.ble.comm.state.impl.ScanState;
import com.garbebex.sharkey.ble.comm.state.impl.StartState;
import com.garbebex.sharkey.ble.comm.state.impl.StateBase;
import com.garbebex.sharkey.ble.comm.state.impl.BondWaitState;
import com.garbebex.sharkey.event.ble.ActiveSharkeyRespEvent;
import com.garbebex.sharkey.event.ble.BleEvent;
import com.garbebex.sharkey.event.ble.BleIdleEvent;
import com.garbebex.sharkey.event.ble.ConnStatusEvent;
import com.garbebex.sharkey.event.ble.ConnectedEvent;
import com.garbebex.sharkey.event.ble.DeviceFoundEvent;
import com.garbebex.sharkey.event.ble.SlowSpeedEvent;
import com.garbebex.sharkey.util.BtUtils;
import com.garbebex.sharkey.util.HexUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 蓝牙通讯状态机
 * 管理状态和收发数据
 */
public class BleCommManager implements CommandSender {

	private static final Logger LOG = LoggerFactory.getLogger(BleCommManager.class
			.getSimpleName());
	private static BleCommManager instance;
	private BleDriver connManager;
	private ExecutorService executor;
	private final Object stateLock = new Object();
	private final Object stateFieldLock = new Object();
	/**
	 * Starts as IdleState2, which bindTransceiver requires; from idle, changeState accepts only
	 * StartState.
	 */
	private ConnState state = new IdleState2();
	private BluetoothAdapter adapter;
	/**
	 * Static and shared with ConnWatcher. bindTransceiver, clearDevice and getDevice take
	 * deviceLock, but several other methods read the field directly.
	 */
	private static BleDevice device;
	private static final Object deviceLock = new Object();
	private static byte[] sessionKey;
	private ScheduledExecutorService scheduler;
	/**
	 * Last status value seen by onEventAsync, compared there so that an unchanged status is not
	 * processed again.
	 */
	private static int connStatus = 0;
	private static final Object eventLock = new Object();
	private SafeEncoder encoder;
	private SafeDecoder decoder;
	/**
	 * sendBytes cuts each encoded request into writes of at most this many bytes.
	 */
	private static final int BLOCK_SIZE = 20; // 分包尺寸
	/**
	 * Holds the fragments of one response frame; null or empty means the next notification must
	 * start a new frame.
	 */
	private byte[] recvBuffer;
	/**
	 * Total frame length, header included, computed from the first fragment; the frame is complete
	 * when recvBuffer reaches exactly this length.
	 */
	private int expectedLen = 0; // 响应帧尺寸
	private ResponseListener responseListener;// 命令响应回调

	private BleCommManager() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		BleCommManager.connStatus = 0;
		EventBus.getDefault().register(this);
		//将默认通讯密钥设置为初始值
		BleCommManager.setSessionKey(BtConfig.getDefaultKey());
		connManager = new BleDriver(new ConnCallback());
		connManager.setResponseListener(new ResponseHandler());
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// Runs the first check at once and then every 5 seconds, all on one thread, so a slow run
		// delays the next one.
		scheduler.scheduleAtFixedRate(new ConnWatcher(this), 0, 5, TimeUnit.SECONDS);
		executor = Executors.newCachedThreadPool();
	}

	public static BleCommManager getInstance() {
		if (null == instance) {
			instance = new BleCommManager();
		}
		return instance;
	}

	public static BleDevice getDevice() {
		synchronized (BleCommManager.deviceLock) {
			return device;
		}
	}

	/**
	 * A null or empty key is replaced by the default key before it is returned, so callers never
	 * get an empty key back.
	 */
	public static byte[] getSessionKey() {
		if (ArrayUtils.isEmpty(sessionKey)) {
			//将默认通讯密钥设置为初始值
			setSessionKey(BtConfig.getDefaultKey());
		}
		return sessionKey;
	}

	/**
	 * Picks the state to use after a stop or disconnect. When idle, it only posts BleIdleEvent.
	 * When Bluetooth is on, it goes to BondWaitState. Because of that order, the ScanState check
	 * is reached only with Bluetooth off, and an existing ScanState is then kept rather than
	 * replaced.
	 */
	private void chooseState() {
		if (state instanceof IdleState2) {
			EventBus.getDefault().post(new BleIdleEvent());
		} else if (isBluetoothEnabled()) {
			setConnState(new BondWaitState());
		} else if (state instanceof ScanState) {
			// 已处于扫描状态，无需切换
		} else {
			setConnState(new ScanState());
		}
	}

	/**
	 * 重置recvBuffer
	 * 1、connManager启动蓝牙连接
	 * 2、connManager断开蓝牙连接
	 */
	private void resetRecvBuffer() {
		recvBuffer = null;
		expectedLen = 0;
	}

	private int getDeviceStatus() {
		BleDevice bleDevice = device;
		// Returns 0 when no device is bound, so "no device" and a device reporting status 0 look
		// the same to onEventAsync.
		return null == bleDevice ? 0 : bleDevice
				.getConnStatus();
	}

	public SafeEncoder getEncoder() {
		return encoder;
	}

	public SafeDecoder getDecoder() {
		return decoder;
	}

	public ConnState getState() {
		synchronized (stateFieldLock) {
			return state;
		}
	}

	public void start() {
		connManager.connect();
	}

	/**
	 * The driver is disconnected and released before chooseState runs, so the next state is picked
	 * against a stopped link.
	 */
	public void stop() {
		connManager.disconnect();
		connManager.release();
		chooseState();
	}
	
	/**
	 * Goes straight through applyState, so none of the changeState guards apply; any exception is
	 * logged and not rethrown.
	 */
	public void resetToIdle() {
		try{
			BleCommManager.this.clearDevice();
			applyState(new IdleState2());
		}catch(Exception e){
			LOG.warn("resetToIdle exp!", e);
		}
		
	}

    /**
     * 判断设备当前链接状态
     * @return 链路为绑定状态时返回0，否则返回1
     */
    @Override
    public int getConnState(){
        // Returns 0 only for MODE_BOND; every other link mode, including idle, yields 1.
        int state =connManager.getLinkStatus();
        if(state == BleLink.MODE_BOND){
        	return 0;
        }
        return 1;
    }

	@Override
	public boolean isOtaMode() {
		return device.isOta();
	}

	public boolean isBluetoothEnabled() {
		return BtUtils.isBluetoothOn(adapter);
	}

	/**
	 * Copies the device's UUIDs, filters and address into the driver before the idle check. A
	 * thrown IllegalStateException therefore leaves the device and driver settings in place.
	 */
	public void bindTransceiver(BleDevice dev) {
		synchronized (deviceLock) {
			device = dev;
			DeviceConfig config = device.getConfig();
			connManager.setWriteUuid(config.getWriteUuid());
			connManager.setNotifyUuid(config.getNotifyUuid());
			connManager.setFilters(config.getFilters());
			connManager.setServiceUuid(config.getServiceUuid());
			connManager.setDeviceAddress(device.getAddress());
		}
		if (!(state instanceof IdleState2)) {
			LOG.error("SharkeyBLEComm state is not IdleState!");
			throw new IllegalStateException("SharkeyBLEComm state is not IdleState!");
		}
		setConnState(new StartState());
	}

	public void clearDevice() {
		synchronized (deviceLock) {
			device = null;
			connManager.setWriteUuid(null);
			connManager.setNotifyUuid(null);
			connManager.setFilters((HashSet<UUID>) null);
			connManager.setServiceUuid(null);
			connManager.setDeviceAddress(null);
		}
	}

	/**
	 * If changeState refuses, nothing runs. Otherwise the handler reads the state field when it
	 * executes, not the argument, so if a later transition lands first, that newer state is the
	 * one handled.
	 */
	public void setConnState(ConnState state) {
		if (!changeState(state)) {
			LOG.debug("setConnState bleConnState({}) failed!",
					state.getClass().getSimpleName());
			return;
		}
		executor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					LOG.debug("handle bleConnState({}) start...",
							BleCommManager.this.state.getClass().getSimpleName());
					BleCommManager.this.state.handle(BleCommManager.this, device);
					LOG.debug("handle bleConnState({}) over...",
							BleCommManager.this.state.getClass().getSimpleName());
				} catch (Exception e) {
					LOG.warn("handle bleConnState exp!", e);
				}
			}
		});
	}

	/**
	 * The rules are checked in this order. StartState is refused while StartConnKeepTime is
	 * keeping. With no device, the manager resets to idle and returns false. An unpaired device
	 * with Bluetooth off gets DisconnectState whatever was requested, and true is returned. From
	 * idle, only StartState is applied; anything else resets to idle and returns false. Any other
	 * current state accepts the new one. An exception yields false.
	 */
	private boolean changeState(ConnState stateNew) {
		synchronized (stateLock) {
			try{
				if ((stateNew instanceof StartState) && StartState.StartConnKeepTime.isKeeping()) {
					LOG.warn("StartConnKeepTime so throw StartConnectState, not IdleState!");
					return false;
				}
				LOG.debug("set blecomm state to {}", stateNew.getClass().getSimpleName());
				if (device == null) {
					LOG.debug("device null state no use!");
					resetToIdle();
					return false;
				}
				if (!device.isPaired() && !isBluetoothEnabled()) {
					applyState(new DisconnectState());
					return true;
				}
				if (state instanceof IdleState2) {
					if (stateNew instanceof StartState) {
						LOG.debug("IdleState to startState!");
						applyState(stateNew);
					} else {
						LOG.debug("clear IdleState!");
						resetToIdle();
						return false;
					}
				}else{
					applyState(stateNew);
				}
				return true;
			}catch(Exception e){
				LOG.warn("set bleConnState exp!", e);
			}
			return false;
		}
	}

	/**
	 * The state is initialised before it is stored, so readers of getState never see a state
	 * without its enter time and flags.
	 */
	private void applyState(ConnState stateNew) {
		synchronized (stateFieldLock) {
			initState((StateBase) stateNew);
			state = stateNew;
			LOG.debug("curr blecomm state is {}", stateNew.getClass().getSimpleName());
		}
	}

	private void initState(StateBase state) {
		// The enter time is on the elapsedRealtime clock; ConnWatcher subtracts it from the same
		// clock to measure timeouts.
		state.setEnterTime(SystemClock.elapsedRealtime());
		BleDevice bleDevice = device;
		if (bleDevice != null) {
			// The device also gets a reference to its current state, and the paired and OTA flags
			// are copied from the device at entry time.
			bleDevice.setState(state);
			state.setPaired(bleDevice.isPaired());
			state.setOta(bleDevice.isOta());
		}
		if (isBluetoothEnabled()) {
			state.setBluetoothOn(true);
		} else {
			state.setBluetoothOn(false);
		}
	}

	private static void setSessionKey(byte[] key) {
		BleCommManager.sessionKey = key;
	}

	/**
	 * Always posts BleIdleEvent. With a device in speed mode 1 it also posts SlowSpeedEvent; in
	 * any other mode it calls applySlowMode instead.
	 */
	public void sendStatus() {
		EventBus.getDefault().post(new BleIdleEvent());
		BleDevice bleDevice = device;
		if (null != bleDevice) {
			if (bleDevice.getSpeedConfig().getMode() == 1) {
				EventBus.getDefault().post(new SlowSpeedEvent());
			} else {
				device.getSpeedConfig().applySlowMode();
			}
		}
	}

	/**
	 * Link callbacks from BleDriver; each connect or disconnect drops any half-received frame.
	 */
	class ConnCallback implements LinkCallback {

		@Override
		public void onConnected() {
			resetRecvBuffer();
			LOG.info("BLE CONNECT OK!");
		}

		@Override
		public void onDisconnected() {
			resetRecvBuffer();
			chooseState();
		}

		/**
		 * Each call creates its own Timer. After 500 ms, that timer thread requests ConnectedState
		 * and posts ConnectedEvent, even if changeState refuses the request.
		 */
		@Override
		public void onTimeout() {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					setConnState(new ConnectedState());
					EventBus.getDefault().post(new ConnectedEvent());
				}
			}, 500);
		}
	}

	/**
	 * Called by EventBus on a background thread and serialised by eventLock. A DeviceFoundEvent
	 * during ScanState requests StartState on the pool. Every event, of any type, then compares
	 * the device status with the last one recorded.
	 */
	public void onEventAsync(BleEvent bleEvent) {
		synchronized (eventLock) {
			LOG.debug("SharkeyBLEComm GET BleEvnent: {}", bleEvent.getClass()
					.getSimpleName());
			if (bleEvent instanceof DeviceFoundEvent) {
				if (null != state && state instanceof ScanState) {
					executor.submit(new Runnable() {

						@Override
						public void run() {
							setConnState(new StartState());
						}
					});
				}
			}
			int status = getDeviceStatus();
			if (BleCommManager.connStatus == status) {
				LOG.info("same ConnStatus...");
				return;
			}
			updateConnStatus(status);
		}
	}

	/**
	 * The status is stored before the filters run, so a suppressed value is still treated as seen.
	 * Posting is skipped for status 1 with any speed mode except 0, and for status 0 or 2 with
	 * mode 1 or 2. For example, status 2 in mode 3 is posted, and status 1 in mode 3 is not. With
	 * no device, the event is always posted and reports speed mode -1.
	 */
	private void updateConnStatus(int status) {
		BleCommManager.connStatus = status;
		ConnStatusEvent event = new ConnStatusEvent();
		event.setConnStatus(connStatus);
		int speedMode = -1;
		if (null != device) {
			speedMode = device.getSpeedConfig().getMode();
			if ((1 == connStatus)
					&& (speedMode == 3)) {
				return;
			} else if ((0 == connStatus || 2 == connStatus)
					&& (speedMode == 2 || speedMode == 1)) {
				return;
			} else if ((1 == connStatus)
					&& (speedMode != 0)) {
				return;
			}
		}
		LOG.info("connStatusEvent send, connStatus:{}, SpeedMode:{}", BleCommManager.connStatus,
				speedMode);
		EventBus.getDefault().post(event);
	}

	/**
	 * Reassembles notifications into one frame, using the length taken from the first fragment's
	 * header.
	 */
	class ResponseHandler implements ResponseCallback {

		@Override
		public void onData(byte[] resHex) {
			LOG.debug("receive ble response:{}", HexUtil.toHex(resHex));
			if (ArrayUtils.isEmpty(recvBuffer)) {
				// A first fragment needs at least 5 bytes, and byte 3 must be 1 (the
				// device-to-host direction); otherwise the fragment is dropped.
				if ((null == resHex) || (resHex.length < 5)) {
					LOG.error("resHex for ble too short!!!");
					return;
				}
				if (resHex[3] != 1) {
					resetRecvBuffer();
					LOG.error("Resp for dev data dir error!");
					return;
				}
				// A length byte of 0xFF means an extended header: a 16-bit little-endian length at
				// bytes 5–6, plus 7 header bytes. For example, bytes 2C 01 give 300 + 7 = 307.
				// Otherwise the total is the length byte plus 5; for example, 0x0C gives 17.
				if (resHex[4] == -1) {
					expectedLen = (resHex[6] & 0xFF) << 8;
					expectedLen |= (resHex[5] & 0xFF);
					expectedLen += 7;
				} else {
					expectedLen = resHex[4] & 0xFF;
					expectedLen += 5;
				}
				recvBuffer = resHex;
			} else {
				recvBuffer = ArrayUtils.addAll(recvBuffer, resHex);
			}
			// A complete frame is copied, and the buffer is cleared before decoding so the next
			// notification starts a new frame. Overshooting the expected length discards the whole
			// frame.
			if (recvBuffer.length == expectedLen) {
				byte[] response = Arrays.copyOf(recvBuffer, expectedLen);
				LOG.debug("final resp from ble:{}", HexUtil.toHex(response));
				resetRecvBuffer();
				if (decoder != null) {
					response = decoder.decode(response);
					LOG.debug("final safeToRaw resp from ble:{}", HexUtil.toHex(response));
				}
				if (responseListener != null) {
					responseListener.onResponse(response);
				}
			} else if (recvBuffer.length > expectedLen) {
				resetRecvBuffer();
				LOG.error("Resp for dev data more than len!");
			}
		}
	}

	public void setEncoder(SafeEncoder encoder) {
		this.encoder = encoder;
	}

	public void setDecoder(SafeDecoder decoder) {
		this.decoder = decoder;
	}
	
	/**
	 * Only ChangeSpeedResp is acted on. Mode 1 applies slow mode to the bound device, mode 0 is
	 * only logged, and any other mode is logged as a warning.
	 */
	public void onEventAsync(ActiveSharkeyRespEvent event) {
		LOG.debug("ActiveSharkeyResp got!");
		if (null == event.getResponse()){
			return;
		}
		if (event.getResponse() instanceof ChangeSpeedResp) {
			ChangeSpeedResp response = (ChangeSpeedResp) event.getResponse();
			LOG.info("Active ChangeBtSpeedCmdResp got!");
			if (response.getMode() == 1) {
				LOG.info("Active ChangeBtSpeedCmdResp : slow mode!");
				BleDevice bleDevice = device;
				if (null != bleDevice) {
					bleDevice.getSpeedConfig().applySlowMode();
				}
			} else if (response.getMode() == 0) {
				LOG.info("Active ChangeBtSpeedCmdResp : Fast mode!");
			} else {
				LOG.warn("Active ChangeBtSpeedCmdResp : {} mode!", response.getMode());
			}
		}
	}
	
	/**
	 * Clears the receive buffer before writing, so a late fragment of an earlier reply is not
	 * joined to this command's response.
	 */
	public boolean sendBytes(byte[] request){
		LOG.debug("send cmd to ble dev:{}", HexUtil.toHex(request));
		if (null != encoder) {
			request = encoder.encode(request);
			LOG.debug("send safe cmd to ble dev:{}", HexUtil.toHex(request));
		}
		resetRecvBuffer();
		byte[] block;
		boolean ok = false;
		int cursor = 0;
		int len = 0;
		while (true) {
			// For example, 45 bytes are sent as [0,20), [20,40) and [40,45), because subarray
			// clamps the end index; the loop stops once the block end (60) reaches the request
			// length. An empty request still sends one empty block. The loop stops at the first
			// failed write and returns false.
			len = (cursor + 1) * BLOCK_SIZE;
			block = ArrayUtils.subarray(request, cursor * BLOCK_SIZE, len);
			ok = connManager.send(block);
			if ((!ok) || (len >= request.length)) {
				break;
			}
			++cursor;
		}
		return ok;
	}

	@Override
	public boolean acceptSend(SharkeyCommand<?> cmd) {
		long start = SystemClock.elapsedRealtime();
		boolean ok = false;
		try {
			byte[] request = cmd.buildFrame();
			ok = sendBytes(request);
			if (ok){
				LOG.debug("send BaseSharkeyCmd succ!");
				LOG.trace("sharkeyCmd({},{}) send cost time: {}", cmd.getCommandType(),
						cmd.getSequence(), SystemClock.elapsedRealtime() - start);
			}else{
				LOG.warn("send BaseSharkeyCmd fail!");
			}
		} catch (Exception e) {
			LOG.warn("send BaseSharkeyCmd exp!", e);
		}
		return ok;
	}

	/**
	 * Only one listener is kept; each call replaces the previous one.
	 */
	@Override
	public void setResponseListener(ResponseListener responseListener) {
		this.responseListener = responseListener;
	}

}
