/*
 * Static helpers that exchange APDU commands with the connected BLE device through
 * ApduCommand.sendAndWait. Opening and closing the channel update ChannelState. To transmit, hex
 * commands are packed into one hex string, with a FFFF marker and length prefixes when there are
 * several. The string is length-checked, split into header and body for older W1 devices, sent,
 * and the response is unpacked back into a list. Single-command responses are post-processed: a
 * leading echo of the INS byte is stripped, and 61xx or 6Cxx status words trigger resends. A
 * separate helper checks device type, version and link mode before asking SharkeyConnector to
 * switch mode.
 */
package com.garbebex.sharkey.ble.apdu;

import com.garbebex.sharkey.ble.SharkeyConnector;
import com.garbebex.sharkey.ble.apdu.exception.ApduException;
import com.garbebex.sharkey.ble.comm.BleCommManager;
import com.garbebex.sharkey.ble.comm.command.apdu.ApduCommand;
import com.garbebex.sharkey.ble.comm.command.apdu.ApduCommand.Type;
import com.garbebex.sharkey.ble.comm.command.apdu.ApduResponse;
import com.garbebex.sharkey.ble.comm.model.BleDevice;
import com.garbebex.sharkey.util.HexUtil;
import com.garbebex.sharkey.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApduUtil2 {
    private static final Logger log = LoggerFactory.getLogger(ApduUtil2.class.getSimpleName());

    private static final String TRAFFIC_TAG = "sharkey_traffic";

    /**
     * Returns true without switching for a type 2 device at version 1.67 or below, or when the
     * mode is already 3. It returns false when no device is connected or an exception occurs;
     * otherwise it returns the result of turnToFastMode.
     */
    private static boolean switchToFastModeIfNeeded(boolean bluetoothMode){
        boolean isResult = false;
        log.info("query ble speed mode ");
        try {
            SharkeyConnector inst = SharkeyConnector.getInstance();
            BleDevice device = inst.getConnectedDevice();
            if(null == device){
                return false;
            }
            //2 为W1设备类型
            if (device.getDeviceType() == 2
                    && VersionUtil.isVersionAtMost("1.67", device.getVersion())) {
                log.info("old ver w1, no need turn to fast!");
                return true;
            }
            //3 为快速模式
            if (device.getLinkParams().getMode() == 3) {
                return true;
            }
            //need to change to speed mode
            log.info("query ble speed mode result not fast model,need turn to fast ");
            isResult = inst.turnToFastMode(bluetoothMode);
        } catch (Exception e) {
            log.error("turn to fast ble model error!",e);
        }

        return isResult;
    }

    public static boolean openChannel() {
        log.info("open apdu channel");
        boolean isopen = false;
        ApduCommand command = new ApduCommand(Type.OPEN_CHANNEL, null, false);
        ApduResponse resp = command.sendAndWait();
        if (null == resp) {
            log.info("open apdu channel fail");
        } else if(ApduResponse.OK_STATUS.equalsIgnoreCase(HexUtil.toHex(resp.getData()))){
            isopen = true;
            ChannelState.open(TRAFFIC_TAG);
            log.info("open apdu channel  success!");
        }else{
            log.info("open apdu channel fail");
        }
        return isopen;
    }

    public static boolean closeChannel() {
        log.info("close apdu channel");
        boolean isclose = false;
        ApduCommand command = new ApduCommand(Type.CLOSE_CHANNEL, null, false);
        ApduResponse resp = command.sendAndWait();
        if (null == resp) {
            log.info("close apdu channel fail");
        } else{
            // Closing counts as success whenever any response arrives, whatever its data, and
            // ChannelState is reset only in that case.
            isclose = true;
            ChannelState.reset();
            log.info("close apdu channel  success!");
        }
        return isclose;
    }

    public static boolean switchToFastMode() {
        // Passes false, so a needed switch reconnects with setNormalMode rather than setSpeedMode.
        return ApduUtil2.switchToFastModeIfNeeded(false);
    }

    private static boolean isInsRequest(ApduCommand apdu, ApduResponse res) {
        //判断响应首字节是否等于所发指令的INS字节
        byte[] iid = apdu.getData();
        byte[] oid = res.getData();

        // Compares the command's second byte, the INS in the CLA INS P1 P2 layout, with the first
        // response byte. For example, command 00A40400 and response A49000 give true. Both arrays
        // must be long enough to index.
        if (iid[1] == oid[0]) {
            return true;//判断INS
        } else {
            return false;
        }
    }

    public static String transmit(String cmd) throws ApduException{
        // A timeout of 0 is raised to 5000 ms in sendApdu.
        return transmitWithTimeout(cmd, 0);
    }
    
    public static List<String> transmitAll(List<String> cmds) throws ApduException{
        return transmitListWithTimeout(cmds, 0);
    }

    private static byte[] buildInsResponse(ApduResponse apdu) {
        //去掉响应的首字节
        String str = HexUtil.toHex(apdu.getData());
        // Drops the first byte as two hex characters, so A49000 becomes 9000.
        str = str.substring(2, str.length());
        byte[] ins = HexUtil.toBytes(str);
        return ins;
    }
    
    public static String transmitWithTimeout(String cmd, int timeout) throws ApduException{
    	List<String> list = new ArrayList<String>();
    	list.add(cmd);
    	list = transmitListWithTimeout(list, timeout);
    	// Returns null both when response parsing failed and when no entry came back; otherwise it
    	// returns the first response.
    	if (list == null || list.size() <= 0) {
    		return null;
    	}
    	return list.get(0);
    }
    
    private static List<byte[]> splitApdu(String hexString){
    	List<byte[]> apdus = new ArrayList<byte[]>();
    	BleDevice device=BleCommManager.getDevice();
    	//为W1设备1.68以下版本适配
		if ( 2 == device.getDeviceType())//W1类型
		{
		   // A split happens only for type 2 devices at version 1.68 or below when the command is
		   // longer than 8 bytes. The first 5 bytes form the header and the rest the body; a
		   // 13-byte command becomes 5 plus 8 bytes.
		   if(VersionUtil.isVersionAtMost("1.68",device.getVersion()) &&hexString.length()>16){
			   log.info("device type=W1,device version<1.68,apdu length>8;  apdu need split!!");
			    String header_str=hexString.substring(0,10);
			    String body_str=hexString.substring(10,hexString.length());
			    byte[] header_bt=HexUtil.toBytes(header_str);
			    byte[] body_bt=HexUtil.toBytes(body_str);
			    apdus.add(header_bt);
			    apdus.add(body_bt);
		   }else{
			    log.info("apdu not need split!!");
		        apdus.add(HexUtil.toBytes(hexString));
		   }
		}else{
			log.info("apdu not need split!!");
			apdus.add(HexUtil.toBytes(hexString));
		}
    	
    	return apdus;
    }
    
    public static List<String> transmitListWithTimeout(List<String> cmds, int timeout) throws ApduException{
    	String hexString = "";
    	boolean isMulti = false;
    	if (cmds != null && cmds.size() > 0) {
    		if (cmds.size() != 1) {
    			isMulti = true;
    			// Several commands are packed as FFFF followed by, for each command, its byte
    			// length as four hex digits and then its hex. For example, 00A4 and 80CA9F7F00
    			// give FFFF000200A4000580CA9F7F00.
    			hexString = "FFFF";
        		for (String cmd : cmds) {
        			String cmdLength = Integer.toHexString(cmd.length() / 2);
                	hexString += String.format("%4s", cmdLength).replace(" ", "0") + cmd;
        		}
    		} else {
    			hexString = cmds.get(0);
    		}
    	}

        // The limit of 536 hex characters, or 268 bytes, applies to the whole packed string,
        // including the marker and length prefixes. A null or empty list leaves the string empty
        // and fails the second check.
        if (hexString.length() > 536) {
            log.info("apdu lengh over 268");
            throw new ApduException("apdu lengh over 268");
        }
        if (hexString.length() == 0) {
            log.info("apdu lengh error");
            throw new ApduException("apdu lengh is 0");
        }

        //需要区分分包的类型
        //支持换包的W1，如果长度大于8字节需要两次发送来发送apdu指令
    	
    	String rsp = "";
        List<byte[]> apdus = splitApdu(hexString);
        if(1 == apdus.size()){
        	log.info("totla apdu to send");
        	rsp = HexUtil.toHex(sendApdu(apdus.get(0), isMulti, null, timeout));
        }else{
        	log.info("split apdu to send");
        	// The body is sent with the header command's sequence byte. If the header got no
        	// response, rsp stays empty, which parses to one empty string for a single command or
        	// to an empty list for several.
        	Map<String,Object> resultMap=sendSplitHeader(apdus.get(0));
			if((boolean)resultMap.get("sendResult")){
				byte id=(byte)resultMap.get("id");
				rsp = HexUtil.toHex(sendApdu(apdus.get(1),isMulti,new byte[]{id}, timeout));
		   	}
        }

        try {
        	// Malformed length prefixes in a packed response raise inside parseResponses and are
        	// turned into a null return here.
        	return parseResponses(rsp, isMulti);
        } catch(Exception e) {
        	log.error("parser apdu resp exception!!", e);
        	return null;
        }
    }
    
    private static List<String> parseResponses(String resps, boolean isMulti) {
    	List<String> list = new ArrayList<String>();
    	if (isMulti) {
    		int length = resps.length();
            for (int i = 0; i < length;) {
            	// The response has no FFFF marker; each entry is a 4-hex-digit byte count followed
            	// by the data. For example, 00029000 yields 9000.
            	int len = Integer.parseInt(resps.substring(i, i + 4), 16) * 2;
            	list.add(resps.substring(i + 4, i + 4 + len));
            	i += 4 + len;
            }
    	} else {
    		list.add(resps);
    	}
    	
    	return list;
    }
   /**
    * The id is the header command's sequence whether or not a response arrived, and sendResult
    * records which case happened.
    */
   private static Map<String,Object> sendSplitHeader(byte[] headerBytes){
	   ApduCommand command = new ApduCommand(Type.SEND_APDU, headerBytes, false);
		ApduResponse resp = command.sendAndWait();
		Map<String,Object> resultMap=new HashMap<String,Object>();
		if (null == resp)
		{
	 		resultMap.put("sendResult", false);
	 		resultMap.put("id", command.getSequence());
			return resultMap;
		}
		else
		{
			resultMap.put("sendResult", true);
			resultMap.put("id", command.getSequence());
			return resultMap;
		}
	}
    private static byte[] sendApdu(byte[] apdu, boolean isMulti, byte[] id, int timeout) {
    	// Timeouts below 5000 ms, including the 0 passed by transmit, are raised to 5000 ms.
    	if (timeout < 5000) {//0或小于5000ms, 设置为5000ms
    		log.warn("APDU timeout less than 5000ms, set to 5000ms!");
    		timeout = 5000;
    	}
        ApduCommand command = new ApduCommand(Type.SEND_APDU, apdu, false);
    	command.setTimeout(timeout);
    	if (id != null) {
    		command.setSequence(id[0]);
    	}
        ApduResponse resp = command.sendAndWait();
        if (null == resp) {
            log.info("apdu resp is null!!");
            return null;
        }
        byte[] rsp = resp.getData();
        if(null == rsp || 0 == rsp.length) {
            log.info("apdu resp is null!!");
            return null;
        }

        // Packed responses are returned untouched; they are unpacked only in parseResponses.
        if (isMulti) {
            log.info("multi  apdu resp ,not check INS、61xx、6cxx,return apdu resp!!");
            return resp.getData();
        }

        //单条响应：若首字节等于所发指令的INS则去掉首字节；
        //若为 61xx、6cxx，则重新生成指令再次发送，否则原样返回
        byte[] rspBr;
        boolean flag=true;
        // Each pass strips an INS echo if one is present. If the status word then starts with 61
        // or 6C, the pass builds and sends a resend command with the same timeout. The loop
        // repeats as long as each new response carries 61xx or 6Cxx.
        while(flag){
        	if (null == resp) {
        		log.info("apdu resp is null!!");
        		return null;
        	}
        	log.info("single  apdu resp ,check is INS");
        	if(isInsRequest(command, resp)) {
    			log.info("is INS,deal INS");
    			// The stripped data is written back into resp, so the status check and
    			// buildResendApdu both read the data without the echo byte.
    			resp.setData(buildInsResponse(resp));//去掉首字节,并赋值
    			if(isResponsePending(resp)){
    				log.info("apdu resp with 61xx or 6cxx,deal 61xx or 6cxx");
    				byte[] apdu1 = buildResendApdu(command, resp);
        			log.info("resend apdu:"+HexUtil.toHex(apdu1));
    				command = new ApduCommand(Type.SEND_APDU, apdu1, false);
    		    	command.setTimeout(timeout);
    				resp = command.sendAndWait();
    			}else{
    				log.info("apdu resp without 61xx or 6cxx,return resp");
    				flag=false;
    			}
    		}else{
    			if (isResponsePending(resp)) {
    				log.info("apdu resp with 61xx or 6cxx,deal 61xx or 6cxx");
    				byte[] apdu1 = buildResendApdu(command, resp);
        			log.info("resend apdu:"+HexUtil.toHex(apdu1));
        			command = new ApduCommand(Type.SEND_APDU, apdu1, false);
        	    	command.setTimeout(timeout);
    				resp = command.sendAndWait();
    			}else{
    				flag=false;
    				log.info("single  apdu resp ,not  INS、61xx、6cxx,return apdu resp!!");
    			}
    		}
        }
        rspBr = resp.getData();
        return rspBr;
    }
    
    /**
     * 如果返回61xx或者6cxx,构建发送指令重新获取数据
     * */
    private static byte[] buildResendApdu(ApduCommand command,ApduResponse resp){
		try
		{
			// The status word is the last two bytes. A 61 status builds GET RESPONSE 00C00000 with
			// Le equal to sw2, so 6110 becomes 00C0000010. A 6C status resends the previous
			// command with its last byte replaced by sw2, so 00B0000000 with 6C20 becomes
			// 00B0000020. Any other status, or a failure while building, gives null.
			byte[] rSW = resp.getData();
			byte sw1 = rSW[rSW.length-2];
			byte sw2 = rSW[rSW.length-1];
			if (0x61 == sw1)
			{
				log.info("gen 61xx apdu");
				
				String swHex = "00C000" + "00";
				// Masking with 0xff keeps sw2 unsigned, so 0x9A gives 9a, and the padding turns
				// 0x05 into 05.
				String tHex=Integer.toHexString(sw2&0xff);
				if(tHex.length()<2){
					tHex="0"+tHex;//补0
				}
				
				swHex += tHex;
				byte[] bRet = HexUtil.toBytes(swHex);
				return bRet;
			}
			else if (0x6c == sw1)
			{
				log.info("gen 6cxx apdu");
			    byte[] apduBt = command.getData();
			    apduBt[apduBt.length-1] = sw2;//直接用 暂时不需要改为hex处理
			    return apduBt;
			}
			else
			{
				log.info("resp not 61xx nor  6cxx ,error,return null");
				return null;
			}
		}
		catch (Exception e)
		{

			log.error("gen 61xx、6cxx",e);
		}
		return null;
	}

    private static boolean isResponsePending(ApduResponse resp){
		// Only sw1 is checked. Data shorter than two bytes makes the index negative and throws
		// ArrayIndexOutOfBoundsException.
		byte[] rSW = resp.getData();
		byte sw1 = rSW[rSW.length-2];
		if (0x61 == sw1){
			log.info("apdu resp with 61xx");
			return true;
		}
		else if (0x6c == sw1){
			log.info("apdu resp with 6cxx");
			return true;
		}
		else{
			return false;
		}
	}
}
