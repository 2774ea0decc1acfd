/*
 * Reads a card holder's record by sending a fixed sequence of APDU commands through
 * ApduTransceiver and filling a UserCardInfoModel step by step. Each step runs only if the
 * previous reply passes ApduResponse.isSuccess, so the nesting fixes the order: card number,
 * outID, organisation name, user name, applyID, card info block, applet selection, then the two
 * balances. If any step up to the applet selection fails, or any exception is thrown, the result
 * is null. Balance failures do not drop the result: the model is returned with those fields left
 * unset.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util;

import cn.drarara.nfc.ecard.fzinfolk.ble.UserCardInfoModel;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.HexUtil;

/**
 * 读卡, 无UI界面
 *
 */

public class CardInfoReader {
	private boolean running = false;

	public UserCardInfoModel readUserCard() {
		try {
			UserCardInfoModel userCardInfoModel = new UserCardInfoModel();
            // The reply to this first command is only logged, never checked, so the sequence
            // continues whatever it returns.
            byte[]initRsp = ApduTransceiver.transceiveHex("");
            DebugLog.logIfNotEmpty("", HexUtil.bytesToHex(initRsp));
            // 获取卡号
            byte[] getASNCommandRsp = ApduTransceiver.transceiveHex("");
            DebugLog.logIfNotEmpty("", HexUtil.bytesToHex(getASNCommandRsp));
			// Both card-number forms come from this one reply: getHexDataAfterHeader stores the
			// value without a header, getHexData stores the whole data.
			if (ApduResponse.isSuccess(getASNCommandRsp)) {
                userCardInfoModel.setAsn(ApduResponse.getHexDataAfterHeader(getASNCommandRsp));
                userCardInfoModel.setAsnAll(ApduResponse.getHexData(getASNCommandRsp));
				byte[] getOutIDCommandRsp = ApduTransceiver.transceiveHex("");
                DebugLog.logIfNotEmpty("", HexUtil.bytesToHex(getOutIDCommandRsp));
				if (ApduResponse.isSuccess(getOutIDCommandRsp)) {
					// stripStatusWord removes the trailing status word, then the remaining bytes
					// are decoded as text by ByteUtil2.bytesToString and trimmed of surrounding
					// whitespace; the same pattern repeats for the later text fields.
					byte[] outIdBytes = ApduResponse.stripStatusWord(getOutIDCommandRsp);
					String outID = ByteUtil2.bytesToString(
							outIdBytes, 0, outIdBytes.length, "").trim();
                    userCardInfoModel.setOutid(outID);
					// 获取单位名称
					byte[] getOrgNameCommandRsp = ApduTransceiver.transceiveHex("");
                    DebugLog.logIfNotEmpty("", HexUtil.bytesToHex(getOrgNameCommandRsp));
					if (ApduResponse.isSuccess(getOrgNameCommandRsp)) {
						byte[] orgNameBytes = ApduResponse.stripStatusWord(getOrgNameCommandRsp);
						String orgName = ByteUtil2.bytesToString(
								orgNameBytes, 0, orgNameBytes.length, "").trim();
                        userCardInfoModel.setOrgName(orgName);
						// 获取姓名
						byte[] getNameCommandRsp = ApduTransceiver.transceiveHex("");
                        DebugLog.logIfNotEmpty("", HexUtil.bytesToHex(getNameCommandRsp));
						if (ApduResponse.isSuccess(getNameCommandRsp)) {
							byte[] userNameBytes = ApduResponse.stripStatusWord(getNameCommandRsp);
							String userName = ByteUtil2.bytesToString(
									userNameBytes, 0, userNameBytes.length, "").trim();
                            userCardInfoModel.setUserName(userName);
							// 获取证件ID						
							byte[] getApplyIDCommandRsp = ApduTransceiver.transceiveHex("");
							if (ApduResponse.isSuccess(getApplyIDCommandRsp)) {
								byte[] applyIdBytes = ApduResponse.stripStatusWord(getApplyIDCommandRsp);
								String applyID = ByteUtil2.bytesToString(
										applyIdBytes, 0, applyIdBytes.length, "").trim();
								userCardInfoModel.setUserID(applyID);
								// 获取卡片信息
								byte[] getCardInfo = ApduTransceiver.transceiveHex("");
                                DebugLog.logIfNotEmpty("", HexUtil.bytesToHex(getCardInfo));
								if (ApduResponse.isSuccess(getCardInfo)) {
									// The fields are copied from the raw reply: bytes 0–2 hold the
									// customer id, bytes 3–6 the card number and byte 8 the
									// serial; byte 7 is not read.
									byte[] cardCustomerIdArray = new byte[3];
									byte[] cardnoArray = new byte[4];
									byte[] cardSnArray = new byte[1];
									ByteUtil2.copyBytes(getCardInfo, 0, cardCustomerIdArray, 0, 3);
									ByteUtil2.copyBytes(getCardInfo, 3, cardnoArray, 0, 4);
                                    ByteUtil2.copyBytes(getCardInfo, 8,cardSnArray , 0, 1);

									// Each field is turned into hex text and parsed in base 16,
									// i.e. as an unsigned big-endian value; e.g. bytes 00 01 2C
									// become "00012C" and then 300. Four bytes reach at most
									// 4294967295, which still fits a long.
									long cardCustomerId = Long.valueOf(HexUtil.bytesToHex(cardCustomerIdArray), 16);
									long cardno = Long.valueOf(HexUtil.bytesToHex(cardnoArray), 16);
									userCardInfoModel.setCustomerid(cardCustomerId);
									userCardInfoModel.setCardno(cardno);
									// A single byte parses to 0–255, so Integer is wide enough
									// here.
									userCardInfoModel.setCardsn(Integer.valueOf(HexUtil.bytesToHex(cardSnArray),16));
									
									// 选择应用及读取余额
									byte[] selectStudentApplet = ApduTransceiver.transceiveHex("");
									// Only a successful selection here leads to a returned model;
									// if it fails, control falls through to the null return below.
									if (ApduResponse.isSuccess(selectStudentApplet)) {
										// 取主钱包余额
										byte[] mainsaldorsp = ApduTransceiver
												.transceiveHex("");
                                        DebugLog.logIfNotEmpty("",""+HexUtil.bytesToHex(mainsaldorsp));
										if (ApduResponse.isSuccess(mainsaldorsp)) {
											
											// The balance is the reply data, without its status
											// word, converted by ByteUtil2.bytesToInt.
											int money = ByteUtil2
													.bytesToInt(ApduResponse
															.stripStatusWord(mainsaldorsp));
											
											userCardInfoModel.setMainFare(money);
										}
										// 取子钱包余额
										if (ApduResponse.isSuccess(ApduTransceiver.transceiveHex(""))) {
											byte[] submainsaldorsp = ApduTransceiver
													.transceiveHex("");
	                                        DebugLog.logIfNotEmpty("",""+HexUtil.bytesToHex(submainsaldorsp));
											if (ApduResponse.isSuccess(submainsaldorsp)) {
												int submoney = ByteUtil2
														.bytesToInt(ApduResponse
																.stripStatusWord(submainsaldorsp));
												userCardInfoModel.setSubsidyFare(submoney);
											}
										}
                                        DebugLog.logIfNotEmpty("","");
                                        // Returned even if either balance read failed; those
                                        // fields keep whatever the model held by default.
                                        return userCardInfoModel;
									}

								}
							}
						}
					}
				}
			}
            // Reached when any step before the applet selection fails.
            return null;
		} catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed first, then an error line is logged, and the method
            // returns null.
            DebugLog.logError("");
		}
        return null;
	}

}
