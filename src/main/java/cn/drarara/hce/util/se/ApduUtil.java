/*
 * Checks and dissects smart-card APDU responses, given either as byte arrays or hex strings, by
 * treating the last two bytes (four hex characters) as the status word and the rest as data. The
 * extractors build on each other: getResData and getResDataStr strip the status word, getASNAll
 * wraps them, and getASN further drops the first two data bytes. The status-word helpers test for
 * success, 61XX and 6A82, and turn a few codes into user messages. All methods are static and
 * share no state.
 */
package cn.drarara.hce.util.se;

import cn.drarara.hce.util.StringUtils;

import java.util.Locale;

public class ApduUtil {
    
	/**
	 * 返回数据中是否以9000（成功）结尾
	 * @param resdata
	 */
	public static boolean checkSuccess(String resdata) {
	  	return StringUtils.isNotBlank(resdata)?resdata.endsWith("9000"):false;
	}
   
	public static boolean checkSuccess(byte[] resdata) {
    	if(resdata==null || resdata.length<2){
    		return false;
    	}
    	// The cast is needed because Java bytes are signed: 0x90 as an int is 144, but the array
    	// holds -112.
    	return resdata[resdata.length-2]==(byte)0x90&&resdata[resdata.length-1]==0x00;
    }
	
	/**
	 * 返回数据中是否包含61返回
	 * @param resdata
	 */
	public static String check61Success(String resdata) {
	  	// Only a bare four-character response counts, so "6110" yields "10" while "AA6110" yields
	  	// null.
	  	boolean is61Data = StringUtils.isNotBlank(resdata)&&resdata.length()==4&&resdata.startsWith("61");
	  	return is61Data?resdata.substring(2):null;
	}
	
	/**
     * 判断返回状态码是否为文件未找到（6A82）
     * @param resdata  返回数据
     * @throws IllegalAccessException 长度不正确
     */
     public static boolean checkFileNotFound(byte[] resdata) throws IllegalAccessException{
     	// Unlike checkSuccess, a null or too-short response throws instead of returning false.
     	if(resdata==null || resdata.length<2){
     		throw new IllegalAccessException("接受数据长度不正确！");
     	}
         return resdata[resdata.length-2]==(byte)0x6a&&resdata[resdata.length-1]==(byte)0x82;
     }
     
     /**
     * 判断返回状态码是否为文件未找到（6A82）
     * @param asn  返回数据
     * @throws IllegalAccessException 长度不正确
     */
     public static boolean checkFileNotFound(String asn) throws IllegalAccessException{
     	if(StringUtils.isBlank(asn) || asn.length()<4){
     		throw new IllegalAccessException("接受数据长度不正确！");
     	}
         // Uppercasing lets a lowercase "6a82" match too.
         return StringUtils.isNotBlank(asn)?asn.toUpperCase(Locale.CHINA).endsWith("6A82"):false;
     }
    
     /**
     * 获取数据域，不包含操作码
     * @param resdata
     */
     public static byte[] getResData(byte[] resdata){
     	// Needs at least two bytes: null throws NullPointerException and a one-byte array gives a
     	// negative length.
     	byte[] dest = new byte[resdata.length-2];
     	System.arraycopy(resdata, 0, dest, 0, (resdata.length-2));
         return dest;
     }
     /**
     * 获取指令数据域，不包含操作码
     * @param resdatas
     */
     public static String getResDataStr(String resdatas){
     	// Drops the last four hex characters, for example "AABB9000" becomes "AABB"; shorter input
     	// throws StringIndexOutOfBoundsException.
     	return resdatas.substring(0, resdatas.length()-4);
     }
     
     /**
      * 获取数据域，不包含操作码
      * @param resdata
      */
      public static String getResDataStr(byte[] resdata){
      	byte[] destByte = getResData(resdata);
    	return Hex.encodeHexString(destByte);
      }
    
     
     /**
      * 获取所有数据（不包含操作码）
      * @param resdatas 所有返回数据
      */
      public static String getASNAll(String resdatas){
      	return getResDataStr(resdatas);
      }
      /**
       * 获取所有数据（不包含操作码）
       * @param resdata
       */
      public static String getASNAll(byte[] resdata){
    	  return Hex.encodeHexString(getResData(resdata));
      }
      public static byte[] getResData(String resdata){
     	// Decodes the stripped hex back to bytes, so "AABB9000" gives the two bytes AA and BB.
     	return Hex.decodeHexString(getResDataStr(resdata));
      }
      
    /**
     * 获取数据域中去掉前两个字节后的数据
     * @param resdatas
     */
      public static String getASN(String resdatas){
      	String asn = getASNAll(resdatas);
          // Skipping four hex characters removes two data bytes: "AABBCC9000" gives "AABBCC" and
          // then "CC".
          return asn.substring(4, asn.length());
      }
    
      /**
       * 获取数据域中去掉前两个字节后的数据
       * @param resdata
       */
       public static String getASN(byte[] resdata){
       	String asn = getASNAll(resdata);
           return asn.substring(4, asn.length());
       }
       
     /**
      * 获取操作码
      * @param resdatas
      */
       public static String getOpCode(String resdatas){
       	// Keeps the last four characters, for example "AABB9000" gives "9000".
       	return resdatas.substring(resdatas.length()-4);
       }
       public static String getOpCode(byte[] resdata){
    	   byte[] opcode = new byte[2];
    	   // Copies the final two bytes, which hold the status word.
    	   System.arraycopy(resdata, resdata.length-2, opcode, 0, 2);
    	   return Hex.encodeHexString(opcode);
      }
       
       public static String apduCodeToMessage(String opcode){
           if(StringUtils.isBlank(opcode)){
               return "";
           }else{
               // Uppercasing makes lowercase codes match; blank and unlisted codes both return an
               // empty string.
               opcode = opcode.toUpperCase(Locale.CHINA);
               if("6982".equals(opcode)){
                   return "卡片不满足安全状态，无法领款！";
               }else if("6983".equals(opcode)){
                   return "卡片密钥被锁死，无法领款！";
               }else if("6A82".equals(opcode)){
                   return "卡片一卡通文件未找到，无法领款！";
               }else if("6A81".equals(opcode)){
                   return "卡片功能不支持！";
               }else if("6A86".equals(opcode)){
                   return "卡片请求参数错误，无法领款！";
               }else if("9302".equals(opcode)){
                   return "mac错误，无法领款！";
               }else if("9403".equals(opcode)){
                   return "密钥未找到，无法领款！";
               }else{
                   return "";
               }
           }
       }
}
