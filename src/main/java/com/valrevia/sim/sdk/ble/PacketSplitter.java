/*
 * Frames an outgoing message for BLE writes. splitMessage appends a 2-byte sum checksum and cuts
 * the result into packets, each one header byte plus up to SimConfig.payloadSize data bytes.
 * buildHeader packs a 2-bit type (0 here), a last-packet flag and a 5-bit index, the layout
 * PacketUnpacker parses. The packet list is one static instance shared by all objects and cleared
 * on each call.
 */
package com.valrevia.sim.sdk.ble;

import android.util.Log;

import com.valrevia.sim.util.SimConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 将数据按照设置的包结构封装
 */
public final class PacketSplitter {
    /**
     * Reused by every splitMessage call, so a caller must finish with the returned list before
     * splitting again.
     */
    private static final List packets;



    /**
     * Concatenates the bits type, flag and index into one byte. Example: type 0, flag 1, index 3
     * gives "00" + "1" + "00011" = 00100011 = 0x23. Called here only with type 0, which keeps the
     * top bit 0 and the value within Byte.valueOf's 0x00–0x7F range. flag must be 0 or 1, and
     * index must fit in 5 bits.
     */
    private static byte buildHeader(int type, int flag, int index) {
        StringBuilder sb = new StringBuilder();
        String typeString = Integer.toBinaryString(type);

        if (typeString.length() < 2) {
            sb.append("0");
            sb.append(typeString);
        }

        sb.append(Integer.toBinaryString(flag));
        String indexString = Integer.toBinaryString(index);
        for (int i = 0; i < 5 - indexString.length(); i++) {
            sb.append("0");
        }
        sb.append(indexString);
        return Byte.valueOf(Long.toHexString(Long.parseLong(sb.toString(), 2)).toString(), 16);
    }

    /**
     * Returns a new array one byte longer than data, with the fixed byte -32 first and data copied
     * after it.
     */
    public static byte[] prependMarker(byte[] data) {
        byte[] newData = new byte[data.length + 1];
        newData[0] = -32;
        System.arraycopy(data, 0, newData, 1, data.length);
        return newData;
    }

    /**
     * The checksum is the sum of the unsigned bytes, written big-endian as two trailing bytes.
     * Example: 0xFF and 0x02 sum to 257, giving the trailer 01 01. Only the low 16 bits of the sum
     * are kept.
     */
    public final List splitMessage(byte[] buffer, int offset) {
        int i;
        byte[] copy;
        packets.clear();
        byte[] dst = new byte[(buffer.length + 2)];
        byte[] checksums = new byte[2];
        int checksum = 0;
        for (i = 0; i < buffer.length; i++) {
            int b = buffer[i] < 0 ? buffer[i] + 256 : buffer[i];
            checksum += b;
        }
        checksums[1] = (byte) checksum;
        checksums[0] = (byte) (checksum >> 8);
        System.arraycopy(buffer, 0, dst, 0, buffer.length);
        System.arraycopy(checksums, 0, dst, buffer.length, 2);

        Log.e("getMsgPackage", "pacLen:" + SimConfig.packetLength);

        // 按 payloadSize 切分数据，每个包开头有一个 header byte
        int len = SimConfig.payloadSize;
        // With payloadSize 100 and a 150-byte message, dst is 152 bytes: count 1, remainder 52.
        // That gives a 101-byte packet (index 0, flag 0) and a 53-byte packet (index 1, flag 1).
        // When dst is an exact multiple, the last full packet carries the flag and no short packet
        // follows.
        int count = (dst.length / len);
        int remainder = dst.length % len;
        for (i = 0; i < count; i++) {
            // Full packets use packetLength, so the copy fills them exactly only while
            // packetLength equals payloadSize + 1.
            copy = new byte[SimConfig.packetLength];
            if (remainder != 0 || i != count - 1) {
                copy[0] = buildHeader(0, 0, i);
            } else {
                copy[0] = buildHeader(0, 1, i);
            }
            System.arraycopy(dst, i * len, copy, 1, SimConfig.payloadSize);

            packets.add(copy);
        }

        if (remainder != 0) {
            copy = new byte[(remainder + 1)];
            copy[0] = buildHeader(0, 1, count);
            System.arraycopy(dst, count * len, copy, 1, copy.length - 1);
            packets.add(copy);
        }
        return packets;
    }

    static {
        packets = new ArrayList();
    }
}
