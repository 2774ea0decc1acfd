package com.belvaza.im.transform;

/**
 * Id of the last message waiting for its send confirmation (0: none).
 */
public class ImCache {

	private static volatile long cgroupId;

	public static long getCgroupId() {
		return cgroupId;
	}

	public static void setCgroupId(long id) {
		cgroupId = id;
	}
}
