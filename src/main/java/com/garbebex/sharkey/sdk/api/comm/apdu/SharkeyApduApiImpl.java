/*
 * Wraps the static ApduUtil channel and transmit calls in a lazily created singleton. Each call
 * turns a boolean or reply outcome into a CmdRes or ApduRes, and sets its result to 0 only on
 * success. The channel calls and the transmit overloads share no state in this class, so the order
 * of opening the channel and sending APDUs is left to ApduUtil and its callers.
 */
package com.garbebex.sharkey.sdk.api.comm.apdu;

import com.garbebex.sharkey.ble.apdu.ApduUtil;
import com.garbebex.sharkey.sdk.api.comm.bean.ApduRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;
import com.garbebex.sharkey.sdk.api.conn.SharkeyConnApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeyApduApiImpl implements ISharkeyApduApi {

	private static final Logger logger = LoggerFactory.getLogger(SharkeyConnApiImpl.class.getSimpleName());
	private static ISharkeyApduApi instance;
	private static final Object instanceLock = new Object();
	
	private SharkeyApduApiImpl() { }
	
	/**
	 * Double-checked creation under instanceLock lets concurrent first callers share one instance;
	 * the thread that creates it returns the new object straight away.
	 */
	public static ISharkeyApduApi getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					return instance = new SharkeyApduApiImpl();
				}
			}
		}
		return instance;
	}

	@Override
	public CmdRes closeChannel() {
		CmdRes res = new CmdRes();
		boolean c = ApduUtil.closeChannel();
		logger.debug("close apdu channel result:" + c);
		// Only a true result sets the result to 0; otherwise res goes back as CmdRes constructed
		// it.
		if (c) {
			res.setRes(0);
		}
		return res;
	}
	
	@Override
	public CmdRes openChannel() {
		boolean o = ApduUtil.openChannel();
		logger.debug("open apdu channel result:" + o);
		CmdRes res = new CmdRes();
		if (o) {
			res.setRes(0);
		}
		return res;
	}
	
	@Override
	public CmdRes toFastChannel() {
		boolean t = ApduUtil.turnToFast();
		logger.debug("apdu channel turnToFast result:" + t);
		CmdRes res = new CmdRes();
		if (t) {
			res.setRes(0);
		}
		return res;
	}

	@Override
	public ApduRes sendAndReceiveApdu(List<String> arg) {
		return sendAndReceiveApdu(arg, 0);
	}

	/**
	 * The list must hold at least two commands: null, empty and one-element lists all throw
	 * IllegalArgumentException, so a lone APDU must go through the String overload. An exception
	 * from transmit is dropped and resp stays the empty list, so a failure and an empty reply give
	 * the same ApduRes, with no result 0 and no responses.
	 */
	@Override
	public ApduRes sendAndReceiveApdu(List<String> arg, int timeout) {
		if (arg == null || arg.size() == 0) {
			logger.debug("no apdu to send");
			throw new IllegalArgumentException("no apdu to send");
		}
		List<String> resp = new ArrayList<String>();
		if (arg.size() == 1) {
			logger.debug("just  single to send");
			throw new IllegalArgumentException("just  single to send");
		}
		ApduRes res = new ApduRes();
		try {
			resp = ApduUtil.transmit(arg, timeout);
		} catch (Exception e) {
		}
		if (resp == null || resp.size() == 0) {
			return res;
		}
		res.setRes(0);
		res.setApduResps(resp);
		return res;
	}

	@Override
	public ApduRes sendAndReceiveApdu(String arg) {
		return sendAndReceiveApdu(arg, 0);
	}

	/**
	 * A null or empty reply, including one left by a transmit exception, returns res untouched;
	 * otherwise the single reply is wrapped in a one-element list, so callers read both overloads
	 * the same way.
	 */
	@Override
	public ApduRes sendAndReceiveApdu(String arg, int timeout) {
		String resp = null;
		try {
			resp = ApduUtil.transmit(arg, timeout);
		} catch (Exception e) {
		}
		ApduRes res = new ApduRes();
		if (resp == null || resp.length() == 0) {
			return res;
		}
		List<String> resps = new ArrayList<String>();
		resps.add(resp);
		res.setRes(0);
		res.setApduResps(resps);
		return res;
	}



}
