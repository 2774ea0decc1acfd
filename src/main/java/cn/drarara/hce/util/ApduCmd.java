/*
 * Fixed command APDUs in the ISO 7816-4 byte layout (CLA, INS, P1, P2, then a length byte and any
 * data).
 */
package cn.drarara.hce.util;

public class ApduCmd {

	/**
	 * The fifth byte, 0x0E, gives 14, matching the 14 data bytes that follow.
	 */
	public static final byte[] APDU_AID_CAMPUS = new byte[] {
			(byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x0E,
			(byte) 0x4E, (byte) 0x43, (byte) 0x2E, (byte) 0x65, (byte) 0x43,
			(byte) 0x61, (byte) 0x72, (byte) 0x64, (byte) 0x2E, (byte) 0x44,
			(byte) 0x44, (byte) 0x46, (byte) 0x30, (byte) 0x31};

	/**
	 * Length byte 0x02 matches the two trailing data bytes.
	 */
	public static final byte[] APDU_A4000002EC01 = new byte[] { (byte) 0x00,
			(byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xEC,
			(byte) 0x01 };

	/**
	 * Length byte 0x10 is 16, matching the 16 data bytes after the header.
	 */
	public static final byte[] APDU_AID_COMPANY = new byte[] { 
		(byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x10, 
		(byte) 0x4E,(byte) 0x43,(byte) 0x2E,(byte) 0x43, (byte) 0x6F, 
		(byte) 0x6D, (byte) 0x70, (byte) 0x61, (byte) 0x6E, (byte) 0x79, (byte) 0x2E, 
		(byte) 0x4E, (byte) 0x46, (byte) 0x43, (byte) 0x30, (byte) 0x31 };

	public static final byte[] APDU_A40000027F01 = new byte[] { (byte) 0x00,
			(byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x7F,
			(byte) 0x01 };
	
	/**
	 * Header plus one trailing length byte, with no data bytes.
	 */
	public static final byte[] APDU_B095001E = new byte[]{(byte)0x00,
		(byte)0xB0,(byte)0x95,(byte)0x00,(byte)0x1E};
	
	/**
	 * Holds only the first two header bytes; a usable command needs the remaining header bytes
	 * appended.
	 */
	public static final byte[] APDU_840000 = new byte[]{(byte)0x00,
		(byte)0x84};

	/**
	 * Also only two header bytes, to be completed before sending.
	 */
	public static final byte[] APDU_0082 = new byte[]{(byte)0x00,
		(byte)0x82};
	
	/**
	 * Length byte 0x0F is 15, matching the 15 data bytes that follow.
	 */
	public static final byte[] APDU_AID_SUPWISDOM = new byte[] {(byte)0x00,
		(byte)0xA4,(byte)0x04,(byte)0x00,(byte)0x0F,(byte)0xD1,
		(byte)0x56,(byte)0x00,(byte)0x00,(byte)0x01,(byte)0xBD,
		(byte)0xF0,(byte)0xCA,(byte)0xCB,(byte)0xB4,(byte)0xEF,
		(byte)0xD6,(byte)0xA7,(byte)0xB8,(byte)0xB6};
}
