/*
 * Reads and recharges MIFARE Classic sectors of a card using keys derived from server data. Key
 * material comes from TsmClient and is parsed by parseSectorData into an EntryBatch of sector
 * numbers and keys. readSectors then authenticates each sector, joins its blocks as hex and caches
 * the batch in sectorBean. readSectorData sends that hex dump to the server for parsing.
 * rechargeM1 sends part of the dump for a recharge and writes the returned blocks back, starting
 * at the third batch entry. Each card pass opens the MifareClassic connection on demand and closes
 * it in a finally block, so setMifareClassic and setNetworkClient must be called first.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.base;

import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;
import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.StringPrefixes;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.CommonDataResp;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.IResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResParseM1SectorDataBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResRechargeM1Bean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.S01038Res;
import cn.drarara.nfc.ecard.fzinfolk.util.task.EcardCodeEnum;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.EntryBatch;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.EntryItem;
import cn.drarara.nfc.mifare.MifareUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

/**
 * M1扇区复用解析和充值的代码
 *
 */
public class M1SectorTask extends BaseTask {

	private MifareUtil mifareUtil;
	/**
	 * Holds the last batch that authenticated and read fully. It is cleared when authentication
	 * fails or the tag is lost, and getKeyData reuses it only when its UID matches the current
	 * card.
	 */
	private EntryBatch sectorBean;//扇区数据的缓存（解析和充值可以共用）
	private MifareClassic mifareClassic;
	private TsmClient networkClient;

	public M1SectorTask() {
		mifareUtil = new MifareUtil();
	}

	/** 算法生成密钥 */
	protected String calcSectorKey(String RandomKey, String UID, long keyCount) {
		return mifareUtil.calcKeys(RandomKey, UID, keyCount);
	}

	/** 获取扇区的一个块号 */
	protected int sectorToBlock(int sectorIndex) {
		if (mifareClassic != null) {
			return mifareClassic.sectorToBlock(sectorIndex);
		} else {
			// Without a tag, every sector maps to block 0.
			return 0;
		}
	}

	/** 打开SE连接 */
	public boolean openSEConnection() {
		// Returns false when no tag is set; otherwise it connects only if the tag is not already
		// connected.
		if (mifareClassic == null) {
			Log.e("openSEConnection", "mifareClassic is null");
			return false;
		}
		if (!mifareClassic.isConnected()) {
			return connectCard();
		}
		return true;
	}

	/** 获取网络服务对象的实例 */
	protected TsmClient getNetworkClient() {
		return networkClient;
	}

	/** 获取扇区缓存的实例 */
	protected EntryBatch getSectorBean() {
		return sectorBean;
	}

	/** 关闭SE连接 */
	public void closeSEConnection() {
		if (mifareClassic != null) {
			try {
				mifareClassic.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/** 获取服务端返回的M1密钥数据 */
	protected ResData fetchKeys() {
		CommonDataResp rs = networkClient.getM1Secret(getCardUid());
		// One retry is made when a communication error message contains "error:9012"; any other
		// failure is returned unchanged.
		if (rs.getResultCode() != IResponse.RESULT_SUCCESS) {
			if (rs.getResultCode() == IResponse.RESULT_COMM_ERROR && rs.getResultMessage().contains("error:9012")) {
				rs = networkClient.getM1Secret(getCardUid());
				if (rs.getResultCode() != IResponse.RESULT_SUCCESS) {
					return new ResData(rs.getResultCode(), rs.getResultMessage());
				}				
			} else {
				return new ResData(rs.getResultCode(), rs.getResultMessage());
			}
		}
		String sectorData = rs.getData();
		EntryBatch bean = parseSectorData(getCardUid(), sectorData);
		// A null batch covers a bad sector count, a bad key length or failed key derivation, and
		// all of them become code 2111.
		if (bean == null) {
			return new ResData(2111, "配置有误，请联系官方客服（2111）");
		}
		// Reads the card with the freshly parsed keys, which also caches the batch on success.
		return readSectors(bean);
	}

	/** 获取服务端返回的M1密钥数据 */
	protected ResData getKeyData() {
		String sectorData = null;
		// The cached batch skips the server key request, but the card is still read again, so the
		// returned blocks are current.
		if (getSectorBean() != null && getSectorBean().getCardUid().equals(getCardUid())) {
			ResData res = readSectors(getSectorBean());
			if (res.getRESULT() != IResponse.RESULT_SUCCESS) {
				return res;
			}
			sectorData = res.getBODY();
		} else {
			ResData res = fetchKeys();
			if (res.getRESULT() != IResponse.RESULT_SUCCESS) {
				return res;
			}
			sectorData = res.getBODY();
		}
		ResData res = new ResData(IResponse.RESULT_SUCCESS, "获取密钥");
		res.setBODY(sectorData);
		return res;
	}

	/** 获取M1卡下载密钥数据 */
	protected ResData readSectorData() {
		ResData res = getKeyData();
		if (res.getRESULT() != IResponse.RESULT_SUCCESS) {
			return res;
		}
		// The hex block dump goes to the server. Its JSON reply is mapped to a bean that also
		// carries the raw dump and is attached as the trans param.
		ResData dr = requestSectorData(res.getBODY());
		if (dr.getRESULT() != IResponse.RESULT_SUCCESS) {
			return dr;
		}
		try {
			ResParseM1SectorDataBean bean = json4Obj(dr.getBODY(), ResParseM1SectorDataBean.class);
			if (bean == null) {
				return new ResData(-9, "网络数据异常，请稍后重试！");
			}
			bean.setSectorData(res.getBODY());
			dr.setTransParam(bean);
		} catch (Exception ex) {
			ex.printStackTrace();
			return new ResData(-9, "网络数据异常，请稍后重试！", ex);
		}
		return dr;
	}

	/** 检测ecard版本，如果是M2检测ecard版本是否为最新版本 */
	protected ResData resolveCardUid() {
		// The card UID is kept unless the ecard code marks an M2 card, either directly by its
		// first four characters or through the server version query; in that case formatM2Serial
		// rewrites it.
		String batchUid = getCardUid();
		if (StringUtil.isEmpty(getEcardCode())) {
			ResData rds = checkEcardVersion(getCardUid());
			if (rds.getRESULT() != IResponse.RESULT_SUCCESS) {
				if (StringUtil.isEmpty(getEcardCode())) {
					return rds;
				}
				formatM2Serial(getCardUid());
			}
			batchUid = rds.getBODY();
		} else if (StringPrefixes.leadingFour(getEcardCode())
				.equals(StringPrefixes.leadingFour(EcardCodeEnum.ECODE_CAP_M2.toString()))) {
			// 按ecard版本号判断
			batchUid = formatM2Serial(getCardUid());
		}
		ResData rd = new ResData(IResponse.RESULT_SUCCESS, null);
		rd.setBODY(batchUid);
		return rd;
	}

	@Override
	protected void onCancelled() {
		closeSEConnection();
		super.onCancelled();
	}

	@Override
	public void setEcardCode(String ecardCode) {
		super.setEcardCode(ecardCode);
		// Forwarded only when a client is already set, so calling this before setNetworkClient
		// leaves the client's code unchanged.
		if (networkClient != null) {
			networkClient.setEcode(ecardCode);
		}
	}

	/** 获取最新的ecard版本号 */
	private ResData checkEcardVersion(String batchUid) {
		CommonDataResp rs = getNetworkClient().queryS01038();
		if (rs.getResultCode() == IResponse.RESULT_SUCCESS) {
			S01038Res ecard = json4Obj(rs.getData(), S01038Res.class);
			// A null body, a false result flag or a nonzero code all count as a bad reply.
			if (ecard == null || !ecard.is_result() || ecard.get_code() != 0) {
				return new ResData(-9, "返回数据异常[S01038]");
			}
			// 解析数据并且判断是否M2的ecard版本最新版本
			String cardUid = batchUid;
			// Only versions starting with "eCard-M2" get the reformatted serial.
			if (StringUtil.isNotEmpty(ecard.getEcardVersion())
					&& ecard.getEcardVersion().startsWith("eCard-M2")) {
				// 按ecard版本号判断
				cardUid = formatM2Serial(batchUid);
			}
			ResData rd = new ResData(IResponse.RESULT_SUCCESS, null);
			rd.setBODY(cardUid);
			return rd;
		} else {
			return new ResData(rs.getResultCode(), rs.getResultMessage());
		}
	}

	/** 计算校验码 */
	protected String calcChecksum(String blockData) {
		return mifareUtil.calcCheckCode(blockData);
	}

	public void setNetworkDebug(boolean debug) {
		if (networkClient != null) {
			networkClient.setDebug(debug);
		}
	}

	/** 向某个块写入数据 */
	protected void writeBlock(int blockIndex, byte[] command) throws IOException, TagLostException {
		// A null payload is logged and skipped. Writes happen only on a tag that is already
		// connected, so the openSEConnection call below does not reconnect.
		if (command == null) {
			Log.e("writeBlock", "byte command is null");
			return;
		}
		if (mifareClassic != null && mifareClassic.isConnected()) {
			openSEConnection();
			mifareClassic.writeBlock(blockIndex, command);
		} else {
			Log.e("writeBlock", "MifareClassic is null or isNot Connected");
		}
	}

	/** 格式化缓存的CardUid */
	protected static String formatM2Serial(String cardUid) {
		// The output of ByteUtil2.reverseHexString is read as a hex long and padded to ten decimal
		// digits between "00126" and a trailing "0". For example, "0000000A" gives 10, which
		// becomes "0012600000000100".
		String lower10 = ByteUtil2.reverseHexString(cardUid);
		long nval = Long.valueOf(lower10, 16);
		return String.format(Locale.CHINA, "00126%010d0", nval);
	}

	/** 将服务端返回的数据解析成EntryBatch */
	protected EntryBatch parseSectorData(String batchUid, String sectorData) {
		// Layout: two decimal digits give the sector count N, then 2N digits give the sector
		// numbers, then 16N hex characters of secret, then 8 hex characters at the end. With N=3
		// the string is 2+6+48+8 = 64 characters long.
		int sectorCount = Integer.parseInt(sectorData.substring(0, 2));
		if (StringPrefixes.leadingFour(getEcardCode())
				.equals(StringPrefixes.leadingFour(EcardCodeEnum.ECODE_CAP_E2.toString()))) {
			// Codes whose first four characters match the E2 code must have exactly 3 sectors.
			if (sectorCount != 3) {// E2固定为3个扇区
				logMessage("parseDataToM1-->",
						String.format(Locale.CHINA, "扇区参数错误[%s=%d]", getEcardCode(), sectorCount));
				return null;
			}
		}
		String serial = sectorData.substring(2, sectorCount * 2 + 2);
		String secret = sectorData.substring(sectorCount * 2 + 2, sectorData.length() - 8);
		String result = sectorData.substring(sectorData.length() - 8);
		// Each sector needs 16 secret characters, for example 48 for 3 sectors.
		if (secret.length() != sectorCount * 16) {
			logMessage("parseDataToM1-->", "sector key length illegal");
			return null;
		}
		// 算法生成数据
		String sectorKey = null;
		try {
			// The trailing 8 hex characters become a number through ByteUtil2.bytesToInt. That
			// number feeds key derivation and is also stored in the batch.
			long KeyN = ByteUtil2.bytesToInt(HexUtil.hexToBytes(result));
			sectorKey = calcSectorKey(secret, batchUid, KeyN);
		} catch (Exception e) {
			e.printStackTrace();
			logException("parseDataToM1-->CalcInit->Exception->", e);
			return null;
		}
		try {
			EntryBatch bean = new EntryBatch(batchUid, result);
			for (int i = 0; i < sectorCount; i++) {
				// The derived key string is cut into 16-character keys, in the same order as the
				// two-digit sector numbers.
				String key = sectorKey.substring(i * 16, (i + 1) * 16);
				String s = serial.substring(i * 2, (i + 1) * 2);
				EntryItem item = new EntryItem(Integer.parseInt(s), key);
				bean.addSector(item);
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			logException("parseDataToM1-->addSector->Exception->", e);
			return null;
		}
	}

	/** 读取密钥数据 */
	protected ResData readSectors(EntryBatch bean) {
		StringBuffer asb = new StringBuffer();
		LinkedList<EntryItem> items = bean.getSectors();
		try {
			// Returns 2105 when the tag cannot be connected.
			if (!openSEConnection()) {// 非接触式支持检测
				return new ResData(2105, "该手机暂不支持（2105）");
			}
			for (int i = 0; i < items.size(); i++) {
				EntryItem item = items.get(i);
				byte[] keydata;
				try {
					keydata = HexUtil.hexToBytes(item.getKey());
				} catch (RuntimeException e) {
					e.printStackTrace();
					return new ResData(2104, "请求数据异常！", e);
				}
				if (!authenticateSector(item.getSectorIndex(), keydata)) {// 密钥验证
					// A rejected key clears the cache, so the next getKeyData fetches fresh keys
					// from the server.
					setSectorBean(null);
					logMessage("authSectorWithKeyA", i + "->" + item.getSectorIndex());
					return new ResData(2104, "该手机暂不支持（2104）");
				}
				int blockIdx = sectorToBlock(item.getSectorIndex());
				// Batch positions 0 and 2 read three blocks from the sector's first block.
				// Position 1 reads two blocks starting at the second block, and position 3 reads
				// only the second block. For four sectors this gives 3+2+3+1 = 9 blocks of 16
				// bytes, or 288 hex characters.
				int blockCnt = 3;
				if (i == 1) {
					blockCnt = 2;
					blockIdx++;
				} else if (i == 3) {
					blockCnt = 1;
					blockIdx++;
				}
				for (int j = 0; j < blockCnt; j++) {
					if (j > 0) {
						++blockIdx;
					}
					byte[] data = readBlock(blockIdx);
					if (data == null) {
						return new ResData(2106, "该手机暂不支持（2106）");
					}
					String blockData = HexUtil.bytesToHex(data);
					asb.append(blockData);
				}
			}
			setSectorBean(bean);
			ResData rds = new ResData(IResponse.RESULT_SUCCESS, null);
			rds.setBODY(asb.toString());
			return rds;
		}  catch (TagLostException te) {
			te.printStackTrace();
			setSectorBean(null);
			logException("authSectorWithKeyA", te);
			return new ResData(2103, "该手机暂不支持（2103）", te);
		} catch (IOException e) {
			e.printStackTrace();
			logException("authSectorWithKeyA", e);
			return new ResData(2107, "该手机暂不支持（2107）", e);
		} finally {
			// The connection is closed on every exit, so each call reconnects.
			closeSEConnection();
		} 
	}

	protected void setMifareClassic(MifareClassic mifareClassic) {
		this.mifareClassic = mifareClassic;
	}

	/** 验证扇区 */
	protected boolean authenticateSector(int sectorIndex, byte[] key) throws IOException, TagLostException {
		if (openSEConnection()) {
			// Only key A is tried.
			return mifareClassic.authenticateSectorWithKeyA(sectorIndex, key);
		}
		return false;
	}

	/** 在某个块读取数据 */
	protected byte[] readBlock(int blockIndex) throws IOException, TagLostException {
		if (mifareClassic != null && mifareClassic.isConnected()) {
			return mifareClassic.readBlock(blockIndex);
		}
		return null;
	}

	private boolean connectCard() {
		if (mifareClassic.isConnected()) {
			return true;
		}
		// Closes any stale connection, then tries to connect with a ten-second timeout. A failed
		// first attempt is only logged, and one more attempt decides the result.
		closeSEConnection();
		try {
			mifareClassic.connect(); // 打开连接
			mifareClassic.setTimeout(10 * 1000); // 设置超时时间（毫秒）
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("openSEConnection", "mifareClassic throw IOException");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("openSEConnection", "mifareClassic throw Exception");
		}
		try {
			if (!mifareClassic.isConnected()) {
				mifareClassic.connect(); // 打开连接
				mifareClassic.setTimeout(10 * 1000); // 设置超时时间（毫秒）
				return mifareClassic.isConnected();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("openSEConnection", "mifareClassic throw IOException");
			logException("openSEConnection-->IOException->", e);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("openSEConnection", "mifareClassic throw Exception");
			logException("openSEConnection-->Exception->", e);
			return false;
		}
	}

	/** 服务端获取M1卡密钥数据 */
	protected ResData requestSectorData(String sectorData) {
		CommonDataResp rs = networkClient.parseM1SectorData(sectorData);
		if (rs.getResultCode() != IResponse.RESULT_SUCCESS) {
			if (rs.getResultCode() == IResponse.RESULT_COMM_ERROR && rs.getResultMessage().contains("error:9012")) {
				rs = networkClient.parseM1SectorData(sectorData);
				if (rs.getResultCode() != IResponse.RESULT_SUCCESS) {
					return new ResData(rs.getResultCode(), rs.getResultMessage());
				}				
			} else {
				return new ResData(rs.getResultCode(), rs.getResultMessage());
			}
		}
		if (StringUtil.isEmpty(rs.getData())) {
			return new ResData(-9, "网络数据异常，请稍后重试！");
		}
		ResData rd = new ResData(rs.getResultCode(), rs.getResultMessage());
		rd.setBODY(rs.getData());
		return rd;
	}

	protected void setNetworkClient(TsmClient networkClient) {
		this.networkClient = networkClient;
	}

	protected void setSectorBean(EntryBatch sectorBean) {
		this.sectorBean = sectorBean;
	}

	/** 传入上次读卡缓存的扇区数据 */
	public void setEntryBatch(EntryBatch entryBatch) {
		setSectorBean(entryBatch);
	}

	/** 将16进制的Block写入卡 */
	public void writeBlockHex(int blockIndex, String blockData) throws IOException, TagLostException {
		writeBlock(blockIndex, HexUtil.hexToBytes(blockData));
	}

	/** 充值 */
	protected ResRechargeM1Bean rechargeM1(final String sectorData, final String batchUid, final int flag,
			final int cashAmount, final String rechargeIndex, final String devno, final long diffSeconds) {
		String subSectorData = sectorData;
		// An empty sectorData triggers a fresh key lookup and card read. That also refreshes the
		// cached batch, which the write loop below reads through getSectorBean.
		if (StringUtil.isEmpty(subSectorData)) {
			ResData rd = getKeyData();
			if (rd.getRESULT() != IResponse.RESULT_SUCCESS) {
				return new ResRechargeM1Bean(rd.getRESULT(), rd.getMSG());
			}
			subSectorData = rd.getBODY();
		}
		// Drops the first 160 hex characters, the five blocks read for batch positions 0 and 1. A
		// 288-character dump therefore leaves 128 characters for positions 2 and 3.
		if (subSectorData.length() == 288) {
			subSectorData = subSectorData.substring(160);
		} else {
			subSectorData = subSectorData.substring(160);
		}
		ResRechargeM1Bean bean = networkClient.rechargeM1(subSectorData, batchUid, flag, cashAmount, rechargeIndex,
				devno, diffSeconds);
		// 网络失败重连处理
		if (bean.getResultCode() != IResponse.RESULT_SUCCESS) {
			if (bean.getResultCode() == IResponse.RESULT_COMM_ERROR && bean.getResultMessage().contains("error:9012")) {
				bean = networkClient.rechargeM1(subSectorData, batchUid, flag, cashAmount, rechargeIndex,
						devno, diffSeconds);
				if (bean.getResultCode() != IResponse.RESULT_SUCCESS) {
					return bean;
				}				
			} else {
				return bean;
			}
		}
		// The reply is upper-cased before it is sliced into blocks and checksums are compared.
		String resVal = bean.getData().toUpperCase(Locale.CHINA);
		EntryBatch sectorBean = getSectorBean();
		LinkedList<EntryItem> items = sectorBean.getSectors();
		try {
			if (!openSEConnection()) {// 非接触式支持检测
				return new ResRechargeM1Bean(2105, "该手机暂不支持（2105）");
			}
			int offset = 0;
			// Writes start at batch position 2 and mirror the read layout: position 2 gets three
			// blocks from its first block, and position 3 gets one block at its second. Each block
			// consumes the next 32 reply characters, so these two sectors need 128 characters.
			for (int i = 2; i < items.size(); i++) {
				EntryItem item = items.get(i);
				byte[] keydata;
				try {
					keydata = HexUtil.hexToBytes(item.getKey());
				} catch (RuntimeException e) {
					e.printStackTrace();
					return new ResRechargeM1Bean(2104, "该手机暂不支持（2104）");
				}
				if (!authenticateSector(item.getSectorIndex(), keydata)) {// 密钥验证
					setSectorBean(null);
					getNetworkClient().uploadLog("rechargeM1", "authSectorWithKeyA->" + i + "->" + item.getSectorIndex());
					return new ResRechargeM1Bean(2104, "该手机暂不支持（2104）");
				}
				int blockIdx = sectorToBlock(item.getSectorIndex());
				int blockCnt = 3;
				if (i == 3) {
					blockCnt = 1;
					blockIdx++;
				}
				for (int j = 0; j < blockCnt; j++) {
					if (j > 0) {
						++blockIdx;
					}
					String blockData = resVal.substring(offset * 32, (offset + 1) * 32);
					offset++;
					// The last byte of each block is recomputed locally and replaces the server's
					// value when the two differ.
					String resKey = calcChecksum(blockData);
					String checksum = blockData.substring(blockData.length() - 2);
					if (!resKey.equals(checksum)) {// 替换服务端的校验码
						blockData = blockData.substring(0, blockData.length() - 2);
						blockData = blockData.concat(resKey);
					}
					writeBlockHex(blockIdx, blockData);
				}
			}
			// Keeps the batch cached after every block has been written.
			setSectorBean(sectorBean);
			return bean;
		} catch (TagLostException e) {
			e.printStackTrace();
			setSectorBean(null);
			logException("rechargeM1-->TagLostException", e);
			return new ResRechargeM1Bean(2103, "该手机暂不支持（2103）", e);
		} catch (IOException e) {
			e.printStackTrace();
			logException("rechargeM1-->IOException", e);
			return new ResRechargeM1Bean(2107, "该手机暂不支持（2107）", e);
		}finally {
			closeSEConnection();
		}
	}

	private void logMessage(final String title, final String message) {
		// Both logging helpers send through the network client, so it must be set before any parse
		// or read path logs.
		getNetworkClient().uploadLog(title, message);
	}

	private void logException(final String title, final Throwable e) {
		getNetworkClient().logError(title, e);
	}

	@Override
	protected ResData doInBackground(Integer... params) {
		return null;
	}
}
