/*
 * Reads the card data held in the secure element over one opened channel. It selects the card
 * application, then reads the serial number, the staff or student number, the organisation name,
 * the user name, the ID number and the card number fields, and finally selects each wallet to read
 * its balance. Any failed identity read ends the method with null, while the wallet reads are
 * optional and leave their fare fields unset. The finally block closes the channel on every path,
 * including when opening it failed.
 */
package com.drarara.mobile.ncp.ble.watchdata.util;

import com.drarara.mobile.ncp.ble.watchdata.UserCardInfoModel;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.ApduUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.ByteUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.HexUtil;

public class CardReader {
    public UserCardInfoModel readCard(BluetoothUtil bleApi) {

        try {
            int openSE = bleApi.openSEChannel();
            // A channel failure is the one case that returns a model carrying a false flag and a
            // message; every later failure returns null.
            if(openSE!=0){
                return new UserCardInfoModel(false,"打开通道失败 ，请检查手环连接状态！");
            }

            UserCardInfoModel userCardInfoModel = new UserCardInfoModel();
            String strRet="";
            byte[] rets;

            // 选一卡通主应用
            String req3="00A404000E4E432E65436172642E4444463031";
            // The response to this select is only logged; the serial read runs next whatever it
            // returned.
            rets=bleApi.transceiveAPDU(req3);
            strRet=HexUtil.bytesToHex(rets);
            DebugUtil2.logDebug("2、选一卡通主应用：", strRet);

            //读卡片序列号 //
            String reqC2 = "00B0950A0A";  // 读卡片序列号
            rets=bleApi.transceiveAPDU(reqC2);

            strRet=HexUtil.bytesToHex(rets);
            DebugUtil2.logDebug("3、读应用序列号ASN：", strRet);

            if(!ApduUtil2.isSuccess(rets)){
                return null;
            }
            // The same response is kept in two forms, from ApduUtil2.stripHeaderHex and
            // ApduUtil2.bodyHex respectively.
            userCardInfoModel.setAsn(ApduUtil2.stripHeaderHex(rets));//序列号
            userCardInfoModel.setAsnAll(ApduUtil2.bodyHex(rets));//序列号

            String reqCX = "00B0968414";  // 取学工号
            rets=bleApi.transceiveAPDU(reqCX);
            strRet=HexUtil.bytesToHex(rets);
            DebugUtil2.logDebug("学工号：", strRet);
            if(!ApduUtil2.isSuccess(rets)){
                return null;
            }
            byte[] out = ApduUtil2.stripStatusWord(rets);
            // Text fields are decoded as GBK and trimmed, so padding and control characters at
            // either end are dropped.
            userCardInfoModel.setOutid(ByteUtil2.readString(out,0,out.length,"gbk").trim());

            String reqCVSCHOOL = "00B0962F3E";  // 取学校名称：
            rets=bleApi.transceiveAPDU(reqCVSCHOOL);
            strRet=HexUtil.bytesToHex(rets);
            DebugUtil2.logDebug("取学校名称： 00B0962F3E", strRet);
            if(!ApduUtil2.isSuccess(rets)){
                return null;
            }

            byte[] orgNameBytes = ApduUtil2.stripStatusWord(rets);
            String orgNameStr=ByteUtil2.readString(orgNameBytes,0,orgNameBytes.length,"gbk").trim();
            userCardInfoModel.setOrgName(orgNameStr);


            String reqCXName = "00B0960114";  // 获取用户名：
            rets=bleApi.transceiveAPDU(reqCXName);
            strRet=HexUtil.bytesToHex(rets);
            DebugUtil2.logDebug("获取用户名： 00B0960214", strRet);
            if(!ApduUtil2.isSuccess(rets)){
                return null;
            }

            byte[] userNameBytes = ApduUtil2.stripStatusWord(rets);
            String userNameStr=ByteUtil2.readString(userNameBytes,0,userNameBytes.length,"gbk").trim();
            userCardInfoModel.setUserName(userNameStr);


            String reqCXID= "00B0961520";  // 获取用户证件号：
            rets=bleApi.transceiveAPDU(reqCXID);
            if(!ApduUtil2.isSuccess(rets)){
                return null;
            }

            byte[] userIDBytes = ApduUtil2.stripStatusWord(rets);
            String userIDStr=ByteUtil2.readString(userIDBytes,0,userIDBytes.length,"gbk").trim();

            //获取用户证件号：
            userCardInfoModel.setUserID(userIDStr);


            //获取卡网序列号（GET CARDNO） //
            String reqCardno = "00B0820109";  // 读客户编号 卡号 卡序列号
            rets=bleApi.transceiveAPDU(reqCardno);

            DebugUtil2.logDebug("读账号；cardno 卡号；cardsn 持卡序号：",HexUtil.bytesToHex(rets));

            if(!ApduUtil2.isSuccess(rets)){
                return null;
            }

            byte[] customerid = new byte[3];
            byte[] cardno = new byte[4];
            byte[] cardsn = new byte[1];

            // Fixed offsets into the raw response: bytes 0 to 2 form the customer id, bytes 3 to 6
            // the card number and byte 8 the card sequence number; byte 7 is not read.
            ByteUtil2.copyBytes(rets,0,customerid,0,3);
            ByteUtil2.copyBytes(rets,3,cardno,0,4);
            ByteUtil2.copyBytes(rets,8,cardsn,0,1);

            // Each group is turned back into hex and parsed in base 16, giving an unsigned value.
            // For example, bytes 00 01 02 give hex 000102 and customer id 258, and FF FF FF FF
            // gives 4294967295, which still fits a long.
            long customeridH=Long.valueOf(HexUtil.bytesToHex(customerid),16);
            long cardnoH=Long.valueOf(HexUtil.bytesToHex(cardno),16);


            userCardInfoModel.setCustomerid(customeridH);
            userCardInfoModel.setCardno(cardnoH);
            userCardInfoModel.setCardsn(Integer.valueOf(HexUtil.bytesToHex(cardsn), 16));

            String reqSelEC = "00A4000002EC11";  // 应用选择，选消费钱包 (消费钱包代号11，补助钱包代号12）
            rets=bleApi.transceiveAPDU(reqSelEC);
            if(!ApduUtil2.isSuccess(rets)){
                return null;
            }

            ////////////////读主钱包余额和补助余额
            String getBalance = "805C000204";  // 读消费钱包余额
            rets=bleApi.transceiveAPDU(getBalance);

            DebugUtil2.logDebug("mtcle","读主钱包返回："+ HexUtil.bytesToHex(rets));
            // A failed balance read does not stop the method: the main fare keeps the
            // UserCardInfoModel default and the read continues.
            if(ApduUtil2.isSuccess(rets)){
                byte[] mainFare = ApduUtil2.stripStatusWord(rets);
                userCardInfoModel.setMainFare(ByteUtil2.bytesToInt(mainFare));
            }

            String reqSelBT = "00A4000002EC12";  // 应用选择，选钱包12（补助）
            rets=bleApi.transceiveAPDU(reqSelBT);
            // The subsidy balance is read only if selecting wallet 12 succeeded; the same read
            // command as for the main wallet is sent after this select.
            if(ApduUtil2.isSuccess(rets)){
                String reqBT = "805C000204";  // 读补助钱包余额
                rets=bleApi.transceiveAPDU(reqBT);
                DebugUtil2.logDebug("mtcle","读补助钱包返回："+ HexUtil.bytesToHex(rets));
                if(ApduUtil2.isSuccess(rets)){
                    userCardInfoModel.setSubsidyFare(ByteUtil2.bytesToInt(ApduUtil2.stripStatusWord(rets)));
                }
            }

            DebugUtil2.logDebug("mtcle","卡信息读取结束");

            return userCardInfoModel;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            bleApi.closeSEChannel();
        }

    }
}
