/*
 * Manages the single BLE device connection for the SDK. connect and handShake check a Sharkey,
 * convert it to a BleDevice and bind it to the BleCommManager state machine, and they refuse while
 * another device is connected. handShake first authenticates the host app by package name and
 * signature hash. It then blocks up to 30 seconds until a ConnSuccEvent, delivered through
 * EventBus on another thread, sets handShakeDone and signals condition. pair picks click, code or
 * safe pairing from the connected device's modes, and code pairing stores a code that pairConfirm
 * must match. Status and pair events are forwarded to the registered listeners.
 */
package com.garbebex.sharkey.sdk.api.conn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.garbebex.sharkey.ble.comm.device.BleDevice;
import com.garbebex.sharkey.ble.comm.device.DeviceInfo;
import com.garbebex.sharkey.ble.comm.cmd.CommandTransceiver;
import com.garbebex.sharkey.ble.comm.cmd.impl.PairResp;
import com.garbebex.sharkey.ble.comm.cmd.impl.SafePairCmd;
import com.garbebex.sharkey.ble.comm.cmd.impl.CodePairCmd;
import com.garbebex.sharkey.ble.comm.cmd.impl.ClickPairCmd;
import com.garbebex.sharkey.ble.comm.BleCommManager;
import com.garbebex.sharkey.ble.comm.state.impl.DisconnectState;
import com.garbebex.sharkey.ble.comm.state.impl.PairingState;
import com.garbebex.sharkey.ble.comm.state.impl.PairedState;
import com.garbebex.sharkey.ble.comm.state.ConnState;
import com.garbebex.sharkey.config.DefaultDeviceTypeConfig;
import com.garbebex.sharkey.config.DefaultSnCheckConfig;
import com.garbebex.sharkey.config.DeviceTypeConfig;
import com.garbebex.sharkey.config.SnCheckConfig;
import com.garbebex.sharkey.event.ble.ConnStatusEvent;
import com.garbebex.sharkey.event.ble.ConnSuccEvent;
import com.garbebex.sharkey.event.ble.PairEvent;
import com.garbebex.sharkey.net.auth.api.impl.AppAuthApi;
import com.garbebex.sharkey.sdk.Sharkey;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;
import com.garbebex.sharkey.sdk.api.SharkeyConverter;
import com.garbebex.sharkey.sdk.util.SignUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeyConnApiImpl implements ISharkeyConnApi {
	
	private static final Logger logger = LoggerFactory.getLogger(SharkeyConnApiImpl.class.getSimpleName());
	private static ISharkeyConnApi instance;
	
	private static final Object instanceLock = new Object();
	
	/**
	 * Both awaitWithTimeout and signalAll take this lock, as Condition requires, so the handshake
	 * waiter and the event thread coordinate through it.
	 */
	private final Lock lock = new ReentrantLock();
	
	/**
	 * Signalled when the connection started by handShake is established.
	 */
	private final Condition condition = lock.newCondition();
	
	private ISharkeyConnListener connListener;// conn listener
	private BleCommManager stateMachine = BleCommManager.getInstance();
	private Runnable workerTask;
	private Thread workerThread;
	/**
	 * Set only by the ConnSuccEvent handler, and only while handShaking is true; handShake decides
	 * success by this flag rather than by how the wait ended.
	 */
	private boolean handShakeDone = false;
	private boolean handShaking = false;
	private ISharkeyPairListener pairListener;
	/**
	 * "xxxx" marks that no pair code is pending; fetchPairCode stores a real code and pairConfirm
	 * puts the marker back after every attempt.
	 */
	private String pairCode = "xxxx";
	
	private DeviceTypeConfig supportedTypes = new DefaultDeviceTypeConfig();
	
	private SnCheckConfig deviceConfig = new DefaultSnCheckConfig();
	
	private DeviceInfo deviceInfo = new DeviceInfo();
	
	/**
	 * Runs once per singleton: starts CommandTransceiver on its own thread and registers for
	 * EventBus, so the onEventAsync handlers receive events from then on.
	 */
	private SharkeyConnApiImpl() {
		logger.info("sharkeyBLE init()");
		workerTask = CommandTransceiver.getInstance();
		workerThread = new Thread(workerTask);
		workerThread.start();
		EventBus.getDefault().register(this);
	}
	
	public static ISharkeyConnApi getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					return instance = new SharkeyConnApiImpl();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void connect(Sharkey sharkey) {
		logger.info("connect......");
		if (sharkey.getType() < 0) {
			throw new IllegalArgumentException("Sharkey must setType first!");
		}
		if (StringUtils.isBlank(sharkey.getMac())) {
			throw new IllegalArgumentException("Sharkey Mac is blank!");
		}
		
		//do customize check
		if (StringUtils.isBlank(sharkey.getSerNum()) && deviceConfig.isSnCheck()) {
			throw new IllegalArgumentException("sn is blank!");
		}
		List<Integer> types = supportedTypes.getSupportedTypes();
		if (!types.contains(sharkey.getType())) {
			throw new UnsupportedOperationException("device type:" + sharkey.getType() + " no support!");
		}
		BleDevice device = SharkeyConverter.toBleDevice(sharkey, true);
		device.setSnCheck(deviceConfig.isSnCheck());
		startDevice(device);
	}

	@Override
	public void disConnect() {
		logger.info("disConnect......");
		// Status 0 means no device is bound, so a DisconnectState is sent only when some device
		// exists.
		if (getConnStatus() != 0) {
			stateMachine.acceptSend(new DisconnectState());
		} else {
			logger.warn("No device connect, no need to disconnect!");
		}
	}
	

	@Override
	public int getConnStatus() {
		logger.info("getConnStatus......");
		BleDevice dev = BleCommManager.getDevice();
		if (dev == null) {
			return 0;
		}
		return dev.getConnStatus();
	}
	
	@Override
	public Sharkey getSharkey() {
		logger.info("getSharkey......");
		BleDevice dev = BleCommManager.getDevice();
		if (dev == null) {
			return null;
		}
		return SharkeyConverter.toSharkey(dev);
	}



	@Override
	public int handShake(Sharkey sharkey) {
		logger.info("handShake......");
		pairCode = "xxxx";
		
		handShaking = true;
		try {
			Context context = SharkeyFuncImpl.ContextHolder.getInstance().getContext();
			String pn = resolvePackageName(context);
			String sign = getAppSignature(context);
			logger.debug("app pn:{}; sign:{}", pn, sign);
			
			String authServiceIp = "";
			String result = AppAuthApi.auth(pn, sign, authServiceIp);
			// Only the result string "0000" counts as a successful app auth; any other value, null
			// included, returns -3.
			if ("0000".equals(result)) {
				logger.info("app skd auth success!");
			} else {
				logger.info("app skd auth fail!");
				handShaking = false;
				return -3;
			}
		} catch (Throwable e) {
			logger.error("app skd auth error!", e);
			handShaking = false;
			return -2;
		}
		try {
			// Cleared before binding so that a success flag left from an earlier connection is not
			// counted.
			handShakeDone = false;
			if (!startDevice(SharkeyConverter.toBleDevice(sharkey, false))) {
				return -1;
			}
			// The wait ends on a signal, on the 30000 ms timeout, or on an interrupt, which is
			// only logged. If ConnSuccEvent fired before the wait began, the full timeout passes,
			// but handShakeDone is still true and the handshake succeeds.
			awaitWithTimeout(lock, condition, 30*1000);
			
			int ret;
			if (handShakeDone) {
				BleDevice dev = BleCommManager.getDevice();
				if (dev == null) {
					disConnect();
					ret = -1;
				} else if (StringUtils.isBlank(dev.getSerNum())) {
					disConnect();
					ret = -1;
				} else {
					SharkeyConverter.fillSharkey(dev, sharkey);
					ret = 0;
				}
			} else {
				disConnect();
				ret = -1;
			}
			return ret;
		} finally {
			handShaking = false;
		}
	
	}

	@Override
	public int pair() {
		logger.info("pair......");
		Sharkey sharkey = getSharkey();
		if (sharkey == null) {
			logger.warn("pair fail for conn error!");
			disConnect();
			return -1;
		}
		int ret = -1;
		switch (sharkey.getCommMode()) {
		case 1:
			switch (sharkey.getPairType()) {
			case 0:
				ret = StringUtils.isBlank(fetchPairCode()) ? -1 : 0;
				break;
			case 1:
				ret = pairByClick();
				break;
			default:
				disConnect();
				throw new UnsupportedOperationException(sharkey.getPairType() + " is not device support PairType!");
			}
			break;
		case 2:
			switch (sharkey.getSafePairType()) {
			case 0:
			case 1:
				ret = pairBySafe();
				return ret;
			default:
				disConnect();
				throw new UnsupportedOperationException(sharkey.getSafePairType() + " is not device support SafePairType!");
			}
		default:
			disConnect();
			throw new UnsupportedOperationException(sharkey.getCommMode() + " is not device support CommMode!");
		}
		return ret;
	}
	
	/**
	 * The code comes from the CodePairCmd before sending and is stored only when the device
	 * answers; a null response disconnects and returns null, so pair returns -1.
	 */
	private String fetchPairCode() {
		pairCode = "xxxx";
		CodePairCmd req = new CodePairCmd();
		String code = req.getPairCode();
		PairResp res = (PairResp) req.sendCmd();
		if (res == null) {
			logger.warn("codePair resp error!");
			disConnect();
			return null;
		}
		pairCode = code;
		return code;
	}

	@Override
	public int pairConfirm(String code) {
		logger.info("pairConfirm......");
		try {
			Sharkey sharkey = getSharkey();
			if (sharkey == null) {
				logger.warn("codeConfirm fail for conn error!");
				disConnect();
				return -1;
			}
			if (sharkey.getPairType() != 0) {
				throw new UnsupportedOperationException("device no support pairConfirm!");
			}
			if (StringUtils.equals(pairCode, "xxxx")) {
				logger.info("codeConfirm fail for not init");
				disConnect();
				return -1;
			}
			if (StringUtils.equals(pairCode, code)) {
				logger.info("codeConfirm Succ");
				return onCodeConfirmed();
			} else {
				logger.info("codeConfirm fail");
				return -2;
			}
		} finally {
			pairCode = "xxxx";
		}
	}

	@Override
	public void setConnStatusListener(ISharkeyConnListener listener) {
		logger.info("setConnStatusListener......");
		connListener = listener;
	}

	@Override
	public void setSharkeyPairListener(ISharkeyPairListener listener) {
		logger.info("setSharkeyPairListener......");
		pairListener = listener;
	}
	
	@SuppressWarnings("unused")
	public void onEventAsync(ConnSuccEvent arg) {
		if (handShaking) {
			handShakeDone = true;
			signalAll(lock, condition);
		}
	}

	/**
	 * First reports -1 to onPairStatus on a separate thread, then runs pair() on this event
	 * thread, which can block on pairing commands, and reports its result through onPairRes. Each
	 * step checks pairListener separately.
	 */
	public void onEventAsync(PairEvent pairResult) {
		if (pairListener == null) {
			logger.error("No SharkeyPairListener, setSharkeyPairListener to deal pair error!");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					pairListener.onPairStatus(-1);
				}
			}).start();
		}
		int result = pair();
		if (pairListener == null) {
			logger.error("No SharkeyPairListener, setSharkeyPairListener to deal pair res!");
		} else {
			pairListener.onPairRes(result);
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventAsync(ConnStatusEvent arg) {
		notifyConnStatus(arg.getStatus());
	}
	
	/**
	 * Succeeds only when a device is bound and the state machine is in PairingState or
	 * PairedState; the device is then marked paired and PairedState is sent. Every other case
	 * disconnects and returns -1.
	 */
	private int onCodeConfirmed() {
		ConnState curr = currentState();
		if (curr != null) {
			BleDevice dev = BleCommManager.getDevice();
			if (dev == null) {
				logger.warn("codeConfirmSucc fail! device is empty!");
				disConnect();
				return -1;
			}
			if (curr instanceof PairingState || curr instanceof PairedState) {
				logger.info("codeConfirmSucc succ!");
				dev.setPaired(true);
				stateMachine.acceptSend(new PairedState());
				return 0;
			} else {
				logger.warn("codeConfirmSucc fail! curr state is {}!", curr.getClass().getSimpleName());
				disConnect();
				return -1;
			}
		} else {
			logger.warn("codeConfirmSucc fail! curr state is null!");
			disConnect();
			return -1;
		}
	}
	
	private int pairByClick() {
		ClickPairCmd pairReq = new ClickPairCmd();
		PairResp pairRes = pairReq.sendCmd();
		// A null response means no answer from the device, which is treated as a timeout.
		if (pairRes == null) {
			logger.warn("clickPair timeout!");
			disConnect();
			return -1;
		}
		if (pairRes.isConfirmed()) {
			logger.info("clickPair succ");
			return onCodeConfirmed();
		} else {
			logger.warn("clickPair user not click!");
			disConnect();
			return -1;
		}
	}
	
	/**
	 * The command carries the current session key. Success is judged by the result recorded on
	 * pairReq, not by the response object, which only has to be non-null.
	 */
	private int pairBySafe() {
		SafePairCmd pairReq = new SafePairCmd(BleCommManager.getSessionKey());
		PairResp pairRes = (PairResp) pairReq.sendCmd();
		if (pairRes == null) {
			logger.warn("safePair timeout!");
			disConnect();
			return -1;
		}
		if (pairReq.getSafePairResult() != null && pairReq.getSafePairResult().isSucc()) {
			logger.info("safePair succ");
			return onCodeConfirmed();
		} else {
			logger.warn("safePair user not click!");
			disConnect();
			return -1;
		}
	}

	/**
	 * Binds only when no device is connected, which enforces a single connection at a time.
	 */
	private boolean startDevice(BleDevice dev) {
		if (getConnStatus() == 0) {
			stateMachine.bindTransceiver(dev);
			return true;
		} else {
			logger.error("connected one device, cannot connect another!");
			return false;
		}
	}
	
	private void notifyConnStatus(int status) {
		if (connListener != null) {
			connListener.connStatus(status);
		}
	}
	
	/**
	 * Waits at most timeout ms and returns normally on a signal, on the timeout or on an
	 * interrupt; callers must check their own flag to learn which happened.
	 */
	private void awaitWithTimeout(Lock lock, Condition condition, long timeout) {
		lock.lock();
		try {
			condition.await(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			logger.error("lockIt InterruptedException", e);
		} finally {
			lock.unlock();
		}
	}
	
	private void signalAll(Lock lock, Condition condition) {
		lock.lock();
		try {
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}
	
	private ConnState currentState() {
		// Fetches the state machine again if the field has been nulled before reading the current
		// state.
		if (stateMachine == null) {
			stateMachine = BleCommManager.getInstance();
		}
		return stateMachine.getState();
	}
	
	/**
	 * Hashes only the first signing certificate; any exception, such as a missing package or an
	 * empty signatures array, yields null, which handShake then sends to auth.
	 */
	private String getAppSignature(Context context) {
		PackageInfo info = null;
		String pn = context.getPackageName();
		try {
			info = context.getPackageManager().getPackageInfo(pn, PackageManager.GET_SIGNATURES);
			Signature sign = info.signatures[0];
			
			return SignUtil.hashSign(sign.toByteArray());
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private String resolvePackageName(Context context) {
		return context.getPackageName();
	}

}
