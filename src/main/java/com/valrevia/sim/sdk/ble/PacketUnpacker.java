/*
 * Reassembles BLE packets framed as PacketSplitter frames them and routes each finished message to
 * an UnpackCallback. Every receivePacket call reports the raw packet with onMsgRcv(data, 0),
 * decodes the header byte into packetHeader, and appends the payload to chunks. A final packet
 * whose index + 1 equals the chunk count triggers the join. Type 2 then goes to onMsgRcv and
 * onMsgMtu, type 3 to onMsgAuthentication, and other types to onMsgComplete. sequence is static,
 * so all instances share it.
 */
package com.valrevia.sim.sdk.ble;

import com.valrevia.sim.crypto.des.DesCipher;
import com.valrevia.sim.util.SimConfig;

import java.util.ArrayList;
import java.util.List;

public final class PacketUnpacker {
    /**
     * Alternates 1, 2, 1, … on each final packet whose index does not match. It resets to 1 after
     * every assembled message.
     */
    private static int sequence = 1;
    /**
     * Type value passed to onMsgRcv along with an assembled type-2 message.
     */
    private static int mtuMessageType = 4;
    private byte[] buffer;
    private BleUtil packetHeader;
    private List chunks;
    private boolean complete;
    private UnpackCallback callback;

    public PacketUnpacker(UnpackCallback callback) {
        this.packetHeader = new BleUtil();
        this.chunks = new ArrayList();
        this.complete = false;
        this.callback = callback;
        new DesCipher();

    }

    /**
     * Sums the unsigned bytes except the last two and compares the sum with those two bytes read
     * big-endian. Example: 10 20 00 30 has sum 0x30 and trailer 0x0030, so it returns true. Needs
     * at least 2 bytes.
     */
    private static boolean verifyChecksum(byte[] data) {
        int sum = 0;
        byte[] checksum = new byte[2];
        for (int i = 0; i < data.length - 2; i++) {
            int val = data[i];
            if (val < 0) {
                val += 256;
            }
            sum += val;

        }

        checksum[0] = data[data.length - 2];
        checksum[1] = data[data.length - 1];
        int high = checksum[0] & 0xFF;
        int low = checksum[1] & 0xFF;

        return (high << 8 | low) == sum;
    }


    /**
     * Returns true after a call that assembled a message. A non-final packet leaves complete as
     * the last final packet set it.
     */
    public final boolean receivePacket(byte[] data) {
        // data must hold at least the header byte.
        byte[] payload = new byte[(data.length - 1)];
        UnpackCallback cb = callback;
        cb.onMsgRcv(data, 0);

        if (null != chunks) {
        } else {
            complete = false;
        }
        System.arraycopy(data, 1, payload, 0, payload.length);
        // Left-pads the header to 8 bits. Bits 0–1 are the type, bit 2 is the last flag, and bits
        // 3–7 are the index. Example: 0x23 becomes 00100011, which is type 0, flag true, index 3.
        String header = Integer.toBinaryString(data[0] & 0xFF);
        int j = 8 - header.length();
        for (int i = 0; i < j; i++) {
            header = new StringBuilder("0").append(header).toString();
        }
        packetHeader.setType(Integer.valueOf(header.substring(0, 2), 2).intValue());
        packetHeader.setFlag(Integer.parseInt(header.substring(2, 3)) == 1);
        packetHeader.setIndex(Integer.valueOf(header.substring(3, 8), 2).intValue());
        chunks.add(chunks.size(), payload);

        // Earlier chunks' indexes are not compared, only the count. A final packet with index 2
        // completes after exactly two earlier packets.
        if (packetHeader.getFlag() && chunks.size() == packetHeader.getIndex() + 1) {
            try {
                // The size assumes every earlier chunk is exactly payloadSize long: index ×
                // payloadSize plus the last chunk's length. Example: index 1 with a 53-byte last
                // chunk gives 153 bytes.
                this.buffer = new byte[(((byte[]) chunks.get(packetHeader.getIndex())).length + (packetHeader.getIndex() * SimConfig.payloadSize))];

                for (j = 0; j < chunks.size(); j++) {
                    System.arraycopy(chunks.get(j), 0, this.buffer, j * SimConfig.payloadSize, ((byte[]) chunks.get(j)).length);
                }

                chunks.clear();
                if (packetHeader.getType() == 2) {
                    cb = callback;
                    cb.onMsgRcv(this.buffer, mtuMessageType);
                    cb = callback;
                    // onMsgMtu receives the final raw packet, header included, not the assembled
                    // buffer.
                    cb.onMsgMtu(data);
                } else if (packetHeader.getType() == 3) {
                    cb = callback;
                    byte[] packet = this.buffer;
                    int i = packet.length;
                    byte[] duplicate = new byte[i];
                    System.arraycopy(packet, 0, duplicate, 0, i);
                    cb.onMsgAuthentication(duplicate);
                    chunks.clear();
                } else if (verifyChecksum(this.buffer)) {
                    byte[] packet = this.buffer;
                    int i = packet.length - 2;
                    byte[] duplicate = new byte[i];
                    System.arraycopy(packet, 0, duplicate, 0, i);
                    cb.onMsgComplete(duplicate);
                } else {
                    cb.onMsgComplete(this.buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Runs even if joining or a callback throws, so sequence, complete and chunks are
                // always reset and the next packet starts a new message.
                PacketUnpacker.sequence = 1;
                this.complete = true;
                chunks.clear();
            }
        } else if (packetHeader.getFlag()) {

            // A final packet whose index does not match the chunk count drops everything collected
            // and reports the packet with onMsgRcv(data, sequence).
            this.complete = false;
            chunks.clear();
            cb = callback;
            cb.onMsgRcv(data, sequence);
            sequence++;
            if (sequence > 2) {
                sequence = 1;
            }
        }
        return this.complete;
    }
}
