/*
 * Turns a string or an int into a ByteBuffer that is then passed through the shared protocol
 * encoder, and converts between comma-separated signed byte lists and plain ByteBuffers in both
 * directions, without encoding.
 */
package com.dornemex.cheetah.core.util;

import com.dornemex.cheetah.core.Protocols;
import com.dornemex.cheetah.core.ProtocolsFactory;
import com.dornemex.infrastructure.utils.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferUtil {

    // 协议实例
    private static final Protocols protocols = ProtocolsFactory.getInstance();

    /**
     * Demo: parsing "109" and casting the int 109 both print 109, because the value fits in a
     * signed byte.
     */
    public static void main(String[] args) {
        String text = "109";
        System.out.println("text " + text + ": " + Byte.parseByte(text));
        int numb = 109;
        System.out.println("numb " + numb + ": " + (byte) numb);
    }

    /**
     * 根据字符串内容生成ByteBuffer对象
     */
    public final static ByteBuffer getByteBufferFrom(String text) {
        // getBytes() uses the platform default charset, so the raw bytes handed to the encoder
        // depend on that setting.
        return protocols.encode(ByteBuffer.wrap(text.getBytes()));
    }

    /**
     * 根据int类型值生成ByteBuffer对象
     */
    public final static ByteBuffer getByteBufferFrom(int value) {
        // 申请内存
        ByteBuffer destBuffer = ByteBuffer.allocate(4);
        // 放入整数
        destBuffer.putInt(value);
        // 复位
        ((Buffer) destBuffer).flip();
        // The flip before this call leaves position 0 and limit 4, so the encoder sees exactly the
        // four big-endian bytes of the int.
        return protocols.encode(destBuffer);
    }

    /**
     * 生成字节数组
     */
    public final static byte[] toByteArray(String numberArray) {
        return toByteBuffer(numberArray).array();
    }

    /**
     * 生成字节缓存
     */
    public final static ByteBuffer toByteBuffer(String numberArray) {
        Assert.notEmpty(numberArray);
        String[] numbArray = StringUtils.toArray(numberArray);
        if (numbArray == null || numbArray.length == 0) {
            throw new IllegalArgumentException("numberArray must be like this: 1,0,17,22...");
        }

        // One byte is allocated per element, so the buffer is filled exactly and array() in
        // toByteArray returns only these bytes.
        ByteBuffer buffer = ByteBuffer.allocate(numbArray.length);
        for (String numberText : numbArray) {
            // Each element must lie in -128..127; text such as "200" makes parseByte throw
            // NumberFormatException.
            buffer.put(Byte.parseByte(numberText));
        }
        ((Buffer) buffer).flip();

        return buffer;
    }

    /**
     * 从ByteBuffer获取字符串
     */
    public final static String toNumberArray(ByteBuffer buffer) {
        StringBuilder stringBuilder = new StringBuilder();
        // The count is taken before the loop because each get() advances the position; reading
        // consumes the buffer, leaving its position at the limit.
        int bufLength = buffer.remaining();

        for (int index = 0; index < bufLength; index ++) {
            stringBuilder.append(buffer.get());
            stringBuilder.append(",");
        }
        // Removes the trailing separator, so bytes 1, 0 and 17 give "1,0,17", and an empty buffer
        // gives "".
        if (stringBuilder.toString().endsWith(",")) {
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
        }

        return stringBuilder.toString();
    }

}
