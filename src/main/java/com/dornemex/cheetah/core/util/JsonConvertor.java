/*
 * Converts a JSONObject into a length-prefixed ByteBuffer and back again. The frame is a 4-byte
 * big-endian length followed by the JSON text in the platform default charset, so a 30-byte JSON
 * text yields a 34-byte buffer. convertFrom expects the buffer to be positioned at the start of
 * such a frame, which is exactly the state convertTo returns it in.
 */
package com.dornemex.cheetah.core.util;

import com.dornemex.cheetah.core.ConvertDataException;
import com.dornemex.cheetah.core.Convertable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

import net.sf.json.JSONObject;

public class JsonConvertor implements Convertable {

    public static void main(String[] args) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("name", "zhangsan");
        jsonObj.put("age", "29");

        Convertable convertor = new JsonConvertor();
        ByteBuffer buffer = (ByteBuffer) convertor.convertTo(jsonObj);
        System.out.println("1: " + buffer);

        JSONObject tempObj = (JSONObject) convertor.convertFrom(buffer);
        System.out.println("2: " + tempObj);
    }

    @Override
    public Object convertFrom(Object dest) throws ConvertDataException {
        Objects.requireNonNull(dest, "dest is required!");
        if (dest instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) dest;
            // Reads the length prefix from the current position, so the caller must not have
            // consumed any bytes of the frame.
            int contentLength = buffer.getInt();
            byte[] contentBuf = new byte[contentLength];
            // Throws BufferUnderflowException when fewer than contentLength bytes remain;
            // afterwards the buffer's position sits just past the frame.
            buffer.get(contentBuf);
            // Decoding uses the default charset, matching getBytes() in convertTo only when both
            // run under the same setting.
            String str = new String(contentBuf);
            JSONObject obj = JSONObject.fromObject(str);
            return obj;
        } else {
            throw new IllegalArgumentException("dest must be ByteBuffer!");
        }
    }

    @Override
    public Object convertTo(Object source) throws ConvertDataException {
        Objects.requireNonNull(source, "source is required!");
        if (source instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) source;
            String str = jsonObj.toString();
            byte[] bytes = str.getBytes();
            int contentLength = bytes.length;
            if (contentLength > 0) {
                // Four extra bytes hold the int length written first.
                ByteBuffer destBuf = ByteBuffer.allocate(contentLength + 4);
                destBuf.putInt(contentLength);
                destBuf.put(bytes);
                ((Buffer) destBuf).flip();
                // The buffer is returned flipped, with position 0 and limit equal to length plus
                // 4, ready for convertFrom.
                return destBuf;
            } else {
                throw new IllegalArgumentException("content can't be empty: String of jsonObj is empty.");
            }
        } else {
            throw new IllegalArgumentException("source must be JSONObject!");
        }
    }

    @Override
    public Class<?> getSourceType() {
        return JSONObject.class;
    }

    @Override
    public Class<?> getDestType() {
        return ByteBuffer.class;
    }

}
