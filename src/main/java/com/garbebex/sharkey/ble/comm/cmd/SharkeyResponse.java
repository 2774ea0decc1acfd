/*
 * Base for parsed responses, each handling one command type and linked to a parent to try next.
 * parse checks that the frame has at least 5 bytes with direction 1 at index 3. It then either
 * fills this instance with sequence, sub-sequence, status and body, or passes the frame to its
 * parent. toBytes writes the same header layout back out.
 */
package com.garbebex.sharkey.ble.comm.cmd;

import com.garbebex.sharkey.util.ConvertUtils;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SharkeyResponse {
    private static final Logger LOG = LoggerFactory.getLogger(SharkeyResponse.class.getSimpleName());

    protected static final byte DIRECTION_RESPONSE = 0x01;

    protected byte commandType;
    protected byte sequence;
    protected byte subSequence;
    protected byte status;
    protected byte[] extra;
    protected byte[] data;
    protected SharkeyResponse parent;

    protected SharkeyResponse() {
        // getCommandType is called from the constructor, before subclass fields are initialised,
        // so overrides must not depend on them.
        this.commandType = getCommandType();
    }

    public abstract byte getCommandType();

    public abstract void parseBody(byte[] data);

    public void setSequence(byte sequence) {
        this.sequence = sequence;
    }

    public byte getSequence() {
        return sequence;
    }

    public byte getSubSequence() {
        return this.subSequence;
    }

    public byte[] getExtra() {
        return this.extra;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public static byte getDirection() {
        return DIRECTION_RESPONSE;
    }

    public byte getStatus() {
        return this.status;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSubSequence(byte subSequence) {
        this.subSequence = subSequence;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public SharkeyResponse getParent() {
        return this.parent;
    }

    public void setParent(SharkeyResponse parent) {
        this.parent = parent;
    }

    public byte[] toBytes() {
        byte[] bytes = ArrayUtils.addAll(new byte[]{this.commandType}, this.sequence, this.subSequence, DIRECTION_RESPONSE, this.status);
        if (ArrayUtils.isNotEmpty(this.extra)) {
            bytes = ArrayUtils.addAll(bytes, this.extra);
        }

        // ArrayUtils.addAll with a null data array adds nothing.
        bytes = ArrayUtils.addAll(bytes, this.data);
        return bytes;
    }

    public SharkeyResponse parse(byte[] bytes) {
        // Length and direction are checked at every link before the type, so a bad frame returns
        // null at the first link rather than reaching the parent.
        if (bytes == null || bytes.length < 5) {
            LOG.error("cmd resp too short! cmd:{}", bytes == null ? null : ConvertUtils.bytesToHex(bytes));
            return null;
        } else if (DIRECTION_RESPONSE != bytes[3]) {
            LOG.error("cmd resp dir error! cmd:{}", ConvertUtils.bytesToHex(bytes));
            return null;
        } else if (bytes[0] == this.commandType) {
            this.sequence = bytes[1];
            this.subSequence = bytes[2];
            this.status = bytes[4];
            // A frame of exactly 5 bytes leaves data null and parseBody is not called.
            if (bytes.length > 5) {
                this.data = ArrayUtils.subarray(bytes, 5, bytes.length);
                int extendsLen;
                // Status -1 (0xFF) marks an extended body. The next two bytes, taken in swapped
                // order (data[1] then data[0]) through ConvertUtils, give the body length. The
                // remaining bytes must equal that length exactly, or parse returns null.
                if (this.status == -1) {
                    if (this.data.length < 2) {
                        LOG.error("extendsLen error!");
                        return null;
                    }
                    extendsLen = ConvertUtils.hexToInt(ConvertUtils.bytesToHex(new byte[]{this.data[1], this.data[0]}));
                    this.extra = new byte[]{this.data[1], this.data[0]};
                    this.data = ArrayUtils.subarray(this.data, 2, this.data.length);
                    if (this.data.length != extendsLen) {
                        LOG.error("extendsLen error!");
                        return null;
                    }

                    // After the reverse, extra holds the two length bytes in their wire order.
                    ArrayUtils.reverse(this.extra);
                }

                this.parseBody(this.data);
            }

            return this;
        } else if (this.parent != null) {
            // Delegates unknown types; the parent's result, including null, is returned as is.
            return this.parent.parse(bytes);
        } else {
            LOG.error("UNKNOW COMMAND TYPE: {};raw: {}", ConvertUtils.byteToHex(bytes[0]), ConvertUtils.bytesToHex(bytes));
            return null;
        }
    }
}
