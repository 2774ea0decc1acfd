/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with attach(...): then a scan finds it, a handshake connects it, pairing succeeds (with
 * the given code for code pairing) and APDUs go to the given card.
 */
package com.garbebex.sharkey.sdk;

import android.app.Application;

import com.garbebex.sharkey.sdk.api.comm.apdu.ISharkeyApduApi;
import com.garbebex.sharkey.sdk.api.comm.bean.ApduRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;
import com.garbebex.sharkey.sdk.api.conn.IScanListener;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnApi;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnListener;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyPairListener;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyScanApi;

import java.util.Collections;
import java.util.List;

public class SharkeyFuncImpl implements ISharkeyFunc, ISharkeyConnApi, ISharkeyScanApi, ISharkeyApduApi {

	/** The card inside a band: answers one APDU (hex) with its response (hex, status word last). */
	public interface Card {
		String transmit(String apdu);
	}

	private static final SharkeyFuncImpl INSTANCE = new SharkeyFuncImpl();

	private Sharkey device;
	private String pairCode;
	private Card card;
	private int connStatus;
	private boolean channelOpen;
	private ISharkeyConnListener connListener;
	private ISharkeyPairListener pairListener;

	public static void init(Application application) {
	}

	public static ISharkeyFunc getIns() {
		return INSTANCE;
	}

	/** Test hook: puts a band in reach. pairCode is the code it shows for code pairing. */
	public static synchronized void attach(Sharkey device, String pairCode, Card card) {
		INSTANCE.device = device;
		INSTANCE.pairCode = pairCode;
		INSTANCE.card = card;
	}

	/** Test hook: takes the band away again. */
	public static synchronized void detach() {
		INSTANCE.disConnect();
		INSTANCE.device = null;
		INSTANCE.card = null;
	}

	@Override
	public ISharkeyConnApi conn() {
		return this;
	}

	@Override
	public ISharkeyScanApi scan() {
		return this;
	}

	@Override
	public ISharkeyApduApi apdu() {
		return this;
	}

	@Override
	public void scan(IScanListener listener) {
		Sharkey found = device;
		List<String> except = listener.exceptMac();
		if (found != null && (except == null || !except.contains(found.getMac()))) {
			listener.onScan(found, 1);
		}
		listener.onScan(null, 0);
	}

	@Override
	public synchronized int getConnStatus() {
		return connStatus;
	}

	@Override
	public void connect(Sharkey sharkey) {
		setStatus(isAttached(sharkey) ? 1 : 0);
	}

	@Override
	public void disConnect() {
		channelOpen = false;
		if (connStatus != 0) {
			setStatus(0);
		}
	}

	@Override
	public int handShake(Sharkey sharkey) {
		if (!isAttached(sharkey)) {
			return -1;
		}
		setStatus(1);
		return 0;
	}

	@Override
	public int pair() {
		int res = connStatus == 1 ? 0 : -1;
		if (pairListener != null) {
			pairListener.onPairRes(res);
		}
		return res;
	}

	@Override
	public int pairConfirm(String code) {
		int res = connStatus == 1 && pairCode != null && pairCode.equals(code) ? 0 : -1;
		if (pairListener != null) {
			pairListener.onPairStatus(res);
		}
		return res;
	}

	@Override
	public void setSharkeyPairListener(ISharkeyPairListener listener) {
		pairListener = listener;
	}

	@Override
	public void setConnStatusListener(ISharkeyConnListener listener) {
		connListener = listener;
	}

	@Override
	public synchronized CmdRes openChannel() {
		CmdRes res = new CmdRes();
		if (connStatus == 1 && card != null) {
			channelOpen = true;
			res.setRes(0);
		}
		return res;
	}

	@Override
	public synchronized CmdRes closeChannel() {
		CmdRes res = new CmdRes();
		if (channelOpen) {
			channelOpen = false;
			res.setRes(0);
		}
		return res;
	}

	@Override
	public ApduRes sendAndReceiveApdu(String apdu) {
		ApduRes res = new ApduRes();
		Card c;
		synchronized (this) {
			c = channelOpen ? card : null;
		}
		String resp = c == null ? null : c.transmit(apdu);
		if (resp != null && resp.length() > 0) {
			res.setRes(0);
			res.setApduResps(Collections.singletonList(resp));
		}
		return res;
	}

	private boolean isAttached(Sharkey sharkey) {
		return device != null && sharkey != null && device.getMac() != null && device.getMac().equals(sharkey.getMac());
	}

	private void setStatus(int status) {
		ISharkeyConnListener l;
		synchronized (this) {
			connStatus = status;
			l = connListener;
		}
		if (l != null) {
			l.connStatus(status);
		}
	}
}
