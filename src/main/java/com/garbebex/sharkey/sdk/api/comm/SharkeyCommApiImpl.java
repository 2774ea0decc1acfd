/*
 * Implements the watch's common commands over Bluetooth LE. Each public method follows the same
 * shape: it looks up the connected device through getConnectedDevice, validates its arguments,
 * builds one command object and blocks on sendAndWait, then maps the reply, or its absence, onto a
 * result bean's res code. A single shared instance, built once through getInstance, owns an
 * SmsRespManager that is registered with the default EventBus. Callers attach their SMS reply
 * listener to that manager through setSmsRespListener.
 */
package com.garbebex.sharkey.sdk.api.comm;

import com.garbebex.sharkey.ble.comm.BleCommManager;
import com.garbebex.sharkey.ble.comm.device.BleDevice;
import com.garbebex.sharkey.ble.comm.cmd.SharkeyCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.CallReminderCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.CallReminderResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.ElecQuantityCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.ElecQuantityResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.EventReminderCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.EventReminderResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.GetCityCodeCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.GetCityCodeResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.LanguageCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.LanguageResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.NfcConfCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.NfcConfResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.PedoCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.PedoResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SetAlarmCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.SetAlarmResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SetNameCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.SetNameResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SetPedoAimCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.SetPedoAimResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SetTimeCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.SetTimeResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SleepDataCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.SleepDataResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SmsReminderCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.SmsReminderResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.ext.SetCityCodeCommand;
import com.garbebex.sharkey.ble.comm.cmd.impl.ext.SetCityCodeResponse;
import com.garbebex.sharkey.sdk.api.comm.bean.AlarmBean;
import com.garbebex.sharkey.sdk.api.comm.bean.CityCodeRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;
import com.garbebex.sharkey.sdk.api.comm.bean.ElecQuantityRes;
import com.garbebex.sharkey.sdk.api.comm.bean.FirmwareVerRes;
import com.garbebex.sharkey.sdk.api.comm.bean.NfcConfRes;
import com.garbebex.sharkey.sdk.api.comm.bean.PedoData;
import com.garbebex.sharkey.sdk.api.comm.bean.PedoRes;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDataBean;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 手表公共逻辑处理API实现
 *
 */
public class SharkeyCommApiImpl implements ISharkeyCommApi {

	private static final Logger logger = LoggerFactory.getLogger(SharkeyCommApiImpl.class
			.getSimpleName());

	/**
	 * Lazily created shared instance returned by getInstance. Because it is built only once, the
	 * SmsRespManager it owns is registered with EventBus only once.
	 */
	private static ISharkeyCommApi instance;

	private static final Object lock = new Object();
	/**
	 * Receives SMS reply events from EventBus once the constructor registers it, and forwards them
	 * to whatever listener setSmsRespListener has installed.
	 */
	private SmsRespManager smsRespManager = new SmsRespManager();

	private SharkeyCommApiImpl() {

		EventBus.getDefault().register(smsRespManager);
	}

	/**
	 * Double-checked creation: the first test skips the lock once the instance exists, and the
	 * second test, taken under the lock, stops two threads that both saw null from each building
	 * an instance.
	 */
	public static ISharkeyCommApi getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SharkeyCommApiImpl();
				}
			}
		}

		return instance;
	}

	/**
	 * Sends a two-byte city code. A missing connection yields res -1004 before the argument check
	 * runs, so a wrong-length array is reported as an exception only while a device is connected.
	 * A null reply or a thrown exception leaves res unset rather than assigning a failure code.
	 */
	private CmdRes sendCityCode(byte[] cityCode) {

		CmdRes cmdRes = new CmdRes();

		if (this.getConnectedDevice() == null) {
			logger.error("no sharkeyDevice conn");
			cmdRes.setRes(-1004);
			return cmdRes;
		}

		if (cityCode == null || cityCode.length != 2) {
			throw new IllegalArgumentException("cityCode error!!");
		}

		try {
			SetCityCodeResponse respBody = new SetCityCodeCommand(cityCode).sendAndWait();
			if (null != respBody) {
				logger.debug("setCityCode success");
				cmdRes.setRes(0);
			} else {
				logger.debug("setCityCode fail");
			}
		} catch (Exception e) {
			logger.error("setCityCode error!", e);
		}

		return cmdRes;
	}

	/**
	 * 判断是否已连接
	 * 
	 * @return true：已连接
	 */
	private boolean isConnected() {
		// Connected means getConnectedDevice found a device whose connection state is 1; any other
		// state counts as disconnected.
		return getConnectedDevice() == null ? false : true;
	}

	@Override
	public CmdRes callReminder(String callTime, String callNumber, String phoneName) {

		logger.info("callReminder......");

		CmdRes cmdRes = new CmdRes();

		if (!isConnected()) {
			logger.error("no sharkeyDevice conn");
			cmdRes.setRes(-1004);
			return cmdRes;
		}

		// The connection check comes first, so a disconnected call returns -1004 even when the
		// arguments are invalid. At least one of phoneName and callNumber must be non-blank.
		if (callTime == null || callTime.length() == 0) {
			throw new IllegalArgumentException("callTime is null");
		}
		if (StringUtils.isBlank(phoneName) && StringUtils.isBlank(callNumber)) {
			throw new IllegalArgumentException("phoneName and callNumber is null");
		}

		// Builds newline-separated lines, with the name first when present, then the time, then
		// the number when present. For example, name "Home", time "10:30" and a blank number give
		// "Home\n10:30\n". A blank name with number "12345" gives "10:30\n12345".
		String inContent = "";

		if (!StringUtils.isBlank(phoneName)) {
			inContent = inContent + phoneName + "\n";
		}

		inContent = inContent + callTime + "\n";

		if (!StringUtils.isBlank(callNumber)) {
			inContent = inContent + callNumber;
		}

		// Only a non-null reply sets res to 0. A null reply or an exception is logged and returns
		// the bean with res untouched.
		try {
			CallReminderResponse respBody = new CallReminderCommand(inContent).sendAndWait();
			if (null != respBody) {
				logger.debug("callReminder success");
				cmdRes.setRes(0);
			} else {
				logger.debug("callReminder fail");
			}
		} catch (Exception e) {
			logger.error("callReminder error!", e);
		}

		return cmdRes;
	}

	@Override
	public CmdRes changeLanguage() {

		logger.info("changeLanguage......");

		CmdRes cmdRes = new CmdRes();

		if (!isConnected()) {
			logger.error("NOT CONNECT!");
			cmdRes.setRes(-1004);
			return cmdRes;
		}

		// English is the default. Chinese is chosen only when the JVM's default locale shows its
		// language name, in the default locale, as the exact string "中文".
		byte languageType = LanguageCommand.LANGUAGE_EN;
		String lan = Locale.getDefault().getDisplayLanguage();
		if ("中文".equals(lan)) {
			languageType = LanguageCommand.LANGUAGE_ZH;
		}

		try {
			LanguageResponse respBody = new LanguageCommand(languageType).sendAndWait();

			if (null != respBody) {
				logger.debug("change language info success");
				cmdRes.setRes(0);
			} else {
				logger.debug("change language info fail");
			}
		} catch (Exception e) {
			logger.error("change language info error!", e);
		}

		return cmdRes;
	}

	@Override
	public CmdRes changeName(String deviceName) {

		logger.info("changeName......");

		CmdRes cmdRes = new CmdRes();

		BleDevice sharkeyDevice = this.getConnectedDevice();
		if (sharkeyDevice == null) {
			logger.error("no sharkeyDevice conn");
			cmdRes.setRes(-1004);
			return cmdRes;
		}

		// The name limit is counted in UTF-8 bytes, not characters. Five Chinese characters take 3
		// bytes each, 15 in all, and pass; six take 18 and are rejected, while fifteen ASCII
		// letters still fit.
		if (deviceName == null || deviceName.length() == 0) {
			throw new IllegalArgumentException("deviceName is null");
		}
		byte[] chnName = null;
		try {
			chnName = deviceName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (chnName != null) {
			if (chnName.length > 15) {
				throw new IllegalArgumentException("deviceName length error!");
			}
		}

		// The feature check comes after argument validation, so unsupported devices return -1001
		// only for names that would otherwise be accepted.
		if (!sharkeyDevice.getFeature().isSupportChangeName()) {
			cmdRes.setRes(-1001);
			return cmdRes;
		}

		SetNameResponse respBody = new SetNameCommand(deviceName).sendAndWait();
		if (null == respBody) {
			cmdRes.setRes(-1002);
			return cmdRes;
		}

		// The cached device name changes only after the watch acknowledges the command, so a null
		// reply (-1002) leaves the local name as it was.
		sharkeyDevice.setName(deviceName);

		cmdRes.setRes(0);

		return cmdRes;
	}

	@Override
	public CmdRes eventReminder(long eventTime, String reminderContent) {

		logger.info("eventReminder......");

		CmdRes cmdRes = new CmdRes();

		BleDevice sharkeyDevice = this.getConnectedDevice();
		if (sharkeyDevice == null) {
			logger.error("no sharkeyDevice conn");
			cmdRes.setRes(-1004);
			return cmdRes;
		}

		if (reminderContent == null || reminderContent.length() == 0) {
			throw new IllegalArgumentException("reminderContent is null");
		}

		// 是否16进制编码
		boolean isHex = false;

		// The device's feature flags decide whether EventReminderCommand encodes the text as hex.
		if (sharkeyDevice.getFeature().isHexEncode()) {
			isHex = true;
		}

		try {
			EventReminderResponse respBody = new EventReminderCommand(eventTime, reminderContent,
					isHex).sendAndWait();
			if (null != respBody) {
				logger.debug("EventReminderCmd success");
				cmdRes.setRes(0);
			} else {
				logger.debug("EventReminderCmd fail");
			}
		} catch (Exception e) {
			logger.error("EventReminderCmd error!", e);
		}

		return cmdRes;
	}

	@Override
	public CityCodeRes getCityCode() {

		logger.info("getCityCode......");

		CityCodeRes cityCodeRes = new CityCodeRes();

		if (!isConnected()) {
			logger.error("NOT CONNECT!");
			cityCodeRes.setRes(-1004);
			return cityCodeRes;
		}

		SharkeyCommand<GetCityCodeResponse> fitnessCommand = new GetCityCodeCommand();

		GetCityCodeResponse respBody = fitnessCommand.sendAndWait();
		if (null == respBody) {
			// Unlike the callers that use fixed codes, this one copies the command's own status
			// into res when no reply arrives, so res reports why the send failed.
			cityCodeRes.setRes(fitnessCommand.getStatus());
			return cityCodeRes;
		}

		cityCodeRes.setRes(0);
		cityCodeRes.setCityCode(respBody.getCityCode());

		return cityCodeRes;
	}

	@Override
	public FirmwareVerRes getFirmwareVer() {

		logger.info("getFirmwareVer......");

		FirmwareVerRes firmwareVerRes = new FirmwareVerRes();

		BleDevice connDevice = this.getConnectedDevice();
		if (null == connDevice) {
			logger.error("getFirmwareVer NOT CONNECT!");
			firmwareVerRes.setRes(-1004);
			return firmwareVerRes;
		}

		// Reads the version already cached on the device object; nothing is sent to the watch.
		firmwareVerRes.setRes(0);
		firmwareVerRes.setFirmwareVer(connDevice.getFirmwareVer());
		return firmwareVerRes;
	}

	@Override
	public PedoRes getPedo(int days) {

		logger.info("getPedo......");

		PedoRes pedoRes = new PedoRes();

		// The day range is checked before the connection, so an out-of-range value throws even
		// when no device is connected.
		if (days < 1 || days > 7) {
			logger.error("arg must be 1-7 days!");
			throw new IllegalArgumentException("arg must be 1-7 days!");
		}

		BleDevice sharkeyDevice = this.getConnectedDevice();
		if (sharkeyDevice == null) {
			logger.error("NOT CONNECT!");
			pedoRes.setRes(-1004);
			return pedoRes;
		}

		List<PedoData> pedoInfos = new ArrayList<PedoData>();
		int device = sharkeyDevice.getMotionType();

		// Motion type 1 keeps run and walk steps apart, so it needs two queries: PedoCommand mode
		// 2 for run steps and mode 3 for walk steps. Every other motion type uses a single mode 1
		// query for total steps.
		if (device == 1) {

			SharkeyCommand<PedoResponse> fitnessCommand83 = new PedoCommand(days, 2);
			PedoResponse respBody83 = fitnessCommand83.sendAndWait();
			if (null == respBody83) {
				pedoRes.setRes(fitnessCommand83.getStatus());
				return pedoRes;
			}

			// 跑步号无数据
			if (respBody83.isNoData()) {
				pedoRes.setRes(-1005);
				return pedoRes;
			}

			List<PedoResponse.PedoItem> respListRun = respBody83.getPedoItems();

			SharkeyCommand<PedoResponse> fitnessCommand85 = new PedoCommand(days, 3);
			PedoResponse respBody85 = fitnessCommand85.sendAndWait();
			if (null == respBody85) {
				pedoRes.setRes(fitnessCommand85.getStatus());
				return pedoRes;
			}

			// 走路步无数据
			if (respBody85.isNoData()) {
				pedoRes.setRes(-1005);
				return pedoRes;
			}

			List<PedoResponse.PedoItem> respListWart = respBody85.getPedoItems();

			// 跑步步数和走路步数长度要相等
			if (respListRun.size() != respListWart.size()) {
				logger.error("RUN and WALK NUM DIFF!");
				pedoRes.setRes(-1000);
				return pedoRes;
			}

			for (int i = 0; i < respListRun.size(); i++) {
				PedoData pedoData = new PedoData();
				pedoData.setRunNumData(respListRun.get(i).getNumData());
				pedoData.setWalkNumData(respListWart.get(i).getNumData());
				pedoData.setType(1);
				pedoInfos.add(pedoData);
			}

		} else {

			SharkeyCommand<PedoResponse> fitnessCommand = new PedoCommand(days, 1);
			PedoResponse respBody = fitnessCommand.sendAndWait();
			if (null == respBody) {
				pedoRes.setRes(fitnessCommand.getStatus());
				return pedoRes;
			}

			// 全步号无数据
			if (respBody.isNoData()) {
				pedoRes.setRes(-1005);
				return pedoRes;
			}

			List<PedoResponse.PedoItem> respList = respBody.getPedoItems();

			// Each total-step item becomes a type-2 PedoData holding only allNumData.
			for (int i = 0; i < respList.size(); i++) {
				PedoData pedoData = new PedoData();
				pedoData.setAllNumData(respList.get(i).getNumData());
				pedoData.setType(2);
				pedoInfos.add(pedoData);
			}
		}

		// Replies that are non-null and not flagged as empty can still hold zero items. That case
		// is reported as -1000 instead of returning success with an empty list.
		if (pedoInfos.size() == 0) {
			logger.error("pedo size 0!");
			pedoRes.setRes(-1000);
			return pedoRes;
		}

		pedoRes.setRes(0);
		pedoRes.setPedoInfos(pedoInfos);
		logger.info("getPedo ok!");
		return pedoRes;
	}

	@Override
	public SleepDataBean getSleepData() {

		logger.info("getSleepData......");

		SleepDataBean sleepDataBean = new SleepDataBean();

		BleDevice sharkeyDevice = this.getConnectedDevice();
		if (sharkeyDevice == null) {
			logger.error("no sharkeyDevice conn");
			sleepDataBean.setRes(-1004);
			return sleepDataBean;
		}

		int type;

		byte sleepDataType;
		int device = sharkeyDevice.getMotionType();
		// Maps motion type to both the bean's type and the request's data type: motion 1 gives
		// 1/1, motion 2 gives 0/0, and any other value returns -1000 without sending anything.
		if (1 == device) {
			type = 1;
			sleepDataType = 1;
		} else if (2 == sharkeyDevice.getMotionType()) {
			type = 0;
			sleepDataType = 0;
		} else {
			logger.error("type = " + sharkeyDevice.getMotionType() + "Unknown motion type");
			sleepDataBean.setRes(-1000);
			return sleepDataBean;
		}

		try {
			// The first request asks for length 0 only to learn the record's total length. The
			// second request then asks from offset 0 for exactly that many bytes. For example, if
			// the first reply reports 120, the second command is built with 0 and 120.
			SleepDataCommand firstSleepDataCommand = new SleepDataCommand(sleepDataType,
					(short) 0x00, (short) 0x00);
			SleepDataResponse fSleepDataResponse = firstSleepDataCommand.sendAndWait();
			if (null == fSleepDataResponse) {
				sleepDataBean.setRes(-1002);
				return sleepDataBean;
			}

			SleepDataCommand sleepDataCommand = new SleepDataCommand(sleepDataType, (short) 0x00,
					fSleepDataResponse.getTotalLen());
			SleepDataResponse sleepDataResponse = sleepDataCommand.sendAndWait();
			if (null == sleepDataResponse) {
				sleepDataBean.setRes(-1002);
				return sleepDataBean;
			}

			// Start time is turned into minutes by TimeUtils, and the raw bytes are passed through
			// undecoded for the caller to parse according to type.
			int time = com.garbebex.sharkey.util.TimeUtils.toMinutes(sleepDataResponse.getStartTime());

			byte[] data = sleepDataResponse.getRawData();

			sleepDataBean.setStartMinutes(time);
			sleepDataBean.setRawData(data);
			sleepDataBean.setType(type);
			sleepDataBean.setRes(0);
		} catch (Exception e) {
			logger.error("getSleepData error!", e);
		}

		return sleepDataBean;
	}

	@Override
	public ElecQuantityRes queryElecQuantity() {

		logger.info("queryElecQuantity......");

		ElecQuantityRes elecQuantityRes = new ElecQuantityRes();

		BleDevice sharkeyDevice = this.getConnectedDevice();
		if (sharkeyDevice == null) {
			logger.error("no sharkeyDevice conn");
			elecQuantityRes.setRes(-1004);
			return elecQuantityRes;
		}

		// Devices without the battery-level feature get -1001 and no command is sent.
		if (!sharkeyDevice.getFeature().isSupportElecQuantity()) {
			elecQuantityRes.setRes(-1001);
			return elecQuantityRes;
		}

		SharkeyCommand<ElecQuantityResponse> fitnessCommand = new ElecQuantityCommand();
		ElecQuantityResponse elecQuantityResponse = fitnessCommand.sendAndWait();
		if (null == elecQuantityResponse) {
			elecQuantityRes.setRes(fitnessCommand.getStatus());
			return elecQuantityRes;
		}

		elecQuantityRes.setRes(0);
		elecQuantityRes.setElecQuantity(elecQuantityResponse.getElecQuantity());

		return elecQuantityRes;
	}

	@Override
	public CmdRes setAlarm(List<AlarmBean> alarmBeanList) {

		logger.info("setAlarm......");

		CmdRes cmdRes = new CmdRes();

		// Between one and four alarms are allowed. The list's order fixes each alarm's id: element
		// 0 is alarm 1, element 3 is alarm 4.
		if (alarmBeanList == null || alarmBeanList.size() < 1 || alarmBeanList.size() > 4) {
			logger.error("alarmBeanList is null or length error!");
			throw new IllegalArgumentException("alarmBeanList is null or length error!");
		}

		byte[] alarmData = null;

		// Each alarm adds five bytes to the payload: id, enabled flag (0 or 1), hour (0-23),
		// minute (0-59) and repeat mode. ArrayUtils.add on the initial null array creates a
		// one-element array, so no preallocation is needed.
		for (int i = 0; i < alarmBeanList.size(); i++) {

			byte id = (byte) (i + 1);

			AlarmBean alarmBean = alarmBeanList.get(i);

			// enabled
			if ((alarmBean.getEnabled() != 0 && alarmBean.getEnabled() != 1)) {
				logger.error("Illegal alarm enabled state:" + alarmBean.getEnabled());
				throw new IllegalArgumentException("Illegal alarm enabled state:"
						+ alarmBean.getEnabled());
			}

			// 时
			if (alarmBean.getHours() < 0 || alarmBean.getHours() > 23) {
				logger.error("Illegal alarm hours:" + alarmBean.getHours());
				throw new IllegalArgumentException("Illegal alarm hours:" + alarmBean.getHours());
			}
			// 分
			if (alarmBean.getMinutes() < 0 || alarmBean.getMinutes() > 59) {
				logger.error("Illegal alarm minutes:" + alarmBean.getMinutes());
				throw new IllegalArgumentException("Illegal alarm minutes:" + alarmBean.getMinutes());
			}

			if ((byte) (alarmBean.getRepeatMode() & 0xf0) == 0xf0) {
				logger.error("Illegal alarm repeatMode:" + alarmBean.getRepeatMode());
				throw new IllegalArgumentException("Illegal alarm repeatMode:"
						+ alarmBean.getRepeatMode());
			}

			// id 表示属于第几个闹钟，1表示第一个闹钟，2表示第二个闹钟……最多设置四个
			alarmData = ArrayUtils.add(alarmData, id);
			alarmData = ArrayUtils.add(alarmData, (byte) alarmBean.getEnabled());
			alarmData = ArrayUtils.add(alarmData, (byte) alarmBean.getHours());
			alarmData = ArrayUtils.add(alarmData, (byte) alarmBean.getMinutes());
			alarmData = ArrayUtils.add(alarmData, alarmBean.getRepeatMode());

		}

		// 根据设置个数传0x00 ,不足四个传0x00
		for (int i = alarmBeanList.size(); i < 4; i++) {

			byte id = (byte) (i + 1);

			alarmData = ArrayUtils.add(alarmData, id);
			alarmData = ArrayUtils.addAll(alarmData, new byte[4]);
		}

		// The alarm list is checked before any connection test, and this method has no connection
		// check of its own. A null reply maps to -1002.
		SetAlarmResponse respBody = new SetAlarmCommand(alarmData).sendAndWait();
		if (null == respBody) {
			cmdRes.setRes(-1002);
			return cmdRes;
		}

		cmdRes.setRes(0);

		return cmdRes;
	}

	@Override
	public CmdRes setPedoAim(int pedoAim) {

		logger.info("setPedoAim......");

		CmdRes cmdRes = new CmdRes();

		// Accepts 1 through 99999 inclusive. This check runs before the connection check, so a bad
		// value throws even with no device connected.
		if (pedoAim <= 0 || pedoAim >= 100000) {
			logger.error("smsPedoAim num arg between 1-99999!");
			throw new IllegalArgumentException("smsPedoAim num arg between 1-99999!");
		}

		BleDevice sharkeyDevice = this.getConnectedDevice();
		if (sharkeyDevice == null) {
			logger.error("NOT CONNECT!");
			cmdRes.setRes(-1004);
			return cmdRes;
		}

		SharkeyCommand<SetPedoAimResponse> fitnessCommand = new SetPedoAimCommand(pedoAim);
		SetPedoAimResponse respBody = fitnessCommand.sendAndWait();
		if (null == respBody) {
			cmdRes.setRes(fitnessCommand.getStatus());
			return cmdRes;
		}

		cmdRes.setRes(0);

		return cmdRes;
	}

	@Override
	public void setSmsRespListener(ISmsRespListener listener) {

		logger.info("setSmsRespListener......");

		// Replaces the listener on the shared manager. Because the instance is shared, the last
		// caller's listener is the one that receives SMS reply events.
		this.smsRespManager.setListener(listener);
	}

	@Override
	public CmdRes setTime() {

		logger.info("setTime......");

		CmdRes cmdRes = new CmdRes();

		if (!isConnected()) {
			logger.error("NOT CONNECT!");
			cmdRes.setRes(-1004);
			return cmdRes;
		}

		try {
			// SetTimeCommand takes no arguments; on success res is 0, and on a null reply or
			// exception res is left unset.
			SetTimeResponse respBody = new SetTimeCommand().sendAndWait();
			if (null != respBody) {
				logger.debug("set time success");
				cmdRes.setRes(0);
			} else {
				logger.debug("set time fail");
			}
		} catch (Exception e) {
			logger.error("set time error!", e);
		}

		return cmdRes;
	}

	@Override
	public CmdRes smsReminder(int smsCount, int smsIndex, int smsCharType, String smsData) {

		logger.info("smsReminder......");

		CmdRes cmdRes = new CmdRes();

		BleDevice sharkeyDevice = this.getConnectedDevice();
		if (sharkeyDevice == null) {
			logger.error("no sharkeyDevice conn");
			cmdRes.setRes(-1004);
			return cmdRes;
		}

		// The message index is 1-based and may not exceed the count. For example, count 3 allows
		// indexes 1, 2 and 3, while index 0 or 4 throws.
		if (smsCount <= 0 || smsIndex <= 0 || smsCount < smsIndex) {
			throw new IllegalArgumentException("smsCount smsIndex error! smsCount = " + smsCount
					+ ",smsIndex=" + smsIndex);
		}

		// The character-type flag must be 0 or 1; any other value is rejected before encoding.
		if (smsCharType != 0 && smsCharType != 1) {
			throw new IllegalArgumentException("flag error! flag = " + smsCharType);
		}

		// Null or empty smsData skips the byte-length check and is still passed to
		// SmsReminderCommand unchanged.
		byte[] chnName = null;
		if (smsData != null) {
			if (smsData.length() > 0) {
				try {
					chnName = smsData.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		if (chnName != null) {
			// The limit is 150 UTF-8 bytes, so fifty Chinese characters at 3 bytes each hit it
			// exactly.
			if (chnName.length > 150) {
				throw new IllegalArgumentException("deviceName smsData error!");
			}
		}

		SmsReminderResponse respBody = new SmsReminderCommand(smsCount, smsIndex, smsCharType,
				smsData).sendAndWait();
		if (null == respBody) {
			cmdRes.setRes(-1002);
			return cmdRes;
		}

		cmdRes.setRes(0);
		return cmdRes;
	}

	/**
	 * 门卡信息
	 * 
	 * @param queryData
	 *            查询内容
	 * @return NfcConfRes 门卡信息命令字响应
	 */
	private NfcConfRes queryNfcConf(byte[] queryData) {

		// Makes no connection check of its own. The command's status becomes res when no reply
		// arrives, and on success the reply's raw data is returned unchanged.
		NfcConfRes nfcConfRes = new NfcConfRes();

		SharkeyCommand<NfcConfResponse> nfcConfCommand = new NfcConfCommand(queryData);
		NfcConfResponse nfcConfResponse = nfcConfCommand.sendAndWait();

		if (null == nfcConfResponse) {
			nfcConfRes.setRes(nfcConfCommand.getStatus());
			return nfcConfRes;
		}

		nfcConfRes.setRes(0);
		nfcConfRes.setRespData(nfcConfResponse.getData());
		return nfcConfRes;
	}

	/**
	 * 获取设备信息
	 * 
	 * @return sharkeyDevice 已连接设备信息
	 */
	private BleDevice getConnectedDevice() {

		// Reads the device held by BleCommManager. Every public method in this class relies on
		// this lookup, directly or through isConnected, to decide whether to return -1004.
		BleDevice sharkeyDevice = BleCommManager.getDevice();
		if (sharkeyDevice != null) {
			// 1 表示已连接
			if (sharkeyDevice.getConnState() == 1) {
				return sharkeyDevice;
			}
		}

		return null;
	}

}
