/*
 * Encodes a StringMessage into a length-prefixed ByteBuffer and decodes such bytes back into a
 * StringMessage. convertTo writes a total-length int, then the sender as an int length plus bytes,
 * the timestamp as a long, the content as a length plus bytes, and the recipients joined by commas
 * as a length plus bytes. convertFrom reads the same fields through readBytes and getToUserList,
 * starting at the sender length, so the caller must hand it a buffer already positioned past the
 * total-length int. Strings go through getBytes and new String without a charset, so each
 * conversion uses the platform default encoding of the JVM doing it.
 */
package com.dornemex.cheetah.core.p2p;

import com.dornemex.cheetah.core.ConvertDataException;
import com.dornemex.cheetah.core.Convertable;
import com.dornemex.infrastructure.utils.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * CHEETAH-P2P模块Message类型对象转换器
 *
 *
 */
public class MessageConvertor implements Convertable {

    /**
     * 将逗号分隔的接收者字符串转换为列表
     */
    private List<String> getToUserList(String toUsersString) {
        // Null or empty input gives a new empty ArrayList; otherwise the array from
        // StringUtils.toArray is wrapped by Arrays.asList, which yields a fixed-size list.
        if (toUsersString == null || toUsersString.equals(""))
            return new ArrayList<String>(1);
        else {
            String[] toUsersArray = StringUtils.toArray(toUsersString);
            if (toUsersArray == null)
                throw new IllegalArgumentException();
            return Arrays.asList(toUsersArray);
        }
    }

    /**
     * 将接收者列表拼接为逗号分隔的字符串
     */
    private String getToUserValue(List<String> toUsers) {
        // Joins with commas and drops the trailing one: [a, b] becomes a,b, while null or an empty
        // list gives an empty string.
        if (toUsers == null || toUsers.size() == 0)
            return "";
        else {
            StringBuilder sb = new StringBuilder();
            for (String str : toUsers)
                sb.append(str).append(",");
            if (sb.toString().endsWith(","))
                sb.deleteCharAt(sb.lastIndexOf(","));
            return sb.toString();
        }
    }

    public static void main(String[] args) throws Exception {
        // 测试编码方法
        List<String> toUsers = new ArrayList<String>();
        toUsers.add("zhangsan");
        toUsers.add("sunwukong");
        MessageConvertor convertor = new MessageConvertor();
        StringMessage userSend = new StringMessage();
        userSend.setFromUser("testuser").setTimeStamp(new Date().getTime())
                .setContent("这是一个普通消息呀！！！").setToUsers(toUsers);
        ByteBuffer buffer = (ByteBuffer) convertor.convertTo(userSend);
        System.out.println("1 = " + buffer);
        StringMessage msg = (StringMessage) convertor.convertFrom(buffer);
        System.out.println("2 = " + msg);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.dornemex.cheetah.core.Convertable#convertFrom(java.lang.Object)
     */
    @Override
    public Object convertFrom(Object dest) throws ConvertDataException {
        if (!(dest instanceof ByteBuffer))
            throw new ConvertDataException("dest is not ByteBuffer: " + dest.getClass().getName());
        ByteBuffer buffer = (ByteBuffer) dest;

        // 读取信息
        AbstractMessage msg = new StringMessage();
        byte[] bytes = readBytes(buffer);
        msg.setFromUser(new String(bytes));
        msg.setTimeStamp(buffer.getLong());
        bytes = readBytes(buffer);
        msg.setContent(new String(bytes));
        bytes = readBytes(buffer);
        msg.setToUsers(getToUserList(new String(bytes)));

        return msg;
    }

    /**
     * 读取带长度前缀的字节数组
     */
    private byte[] readBytes(ByteBuffer buffer) throws ConvertDataException {
        // The length must lie between 0 and the bytes left: with 5 bytes remaining, a length of 6
        // or -1 throws ConvertDataException before any array is allocated.
        int len = buffer.getInt();
        if (len < 0 || len > buffer.remaining())
            throw new ConvertDataException("invalid length: " + len);
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        return bytes;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.dornemex.cheetah.core.Convertable#convertTo(java.lang.Object)
     */
    @Override
    public Object convertTo(Object source) throws ConvertDataException {
        if (!(source instanceof StringMessage))
            throw new ConvertDataException("source is not Message: " + source.getClass().getName());
        StringMessage msg = (StringMessage) source;
        String fromUser = msg.getFromUser();
        // fromUser and the content must be non-null, since their byte arrays are taken directly.
        int ulen = fromUser.getBytes().length;
        long ts = msg.getTimeStamp();
        String content = msg.getContentString(); // TODO 目前必须是字符串
        int clen = content.getBytes().length;
        String toUsers = getToUserValue(msg.getToUsers());
        int tlen = toUsers.getBytes().length;
        // The total excludes its own 4-byte prefix: for sender ab, content hi and one recipient x
        // it is 2+4+0+8+(2+4)+(1+4) = 25, and the buffer allocated is 29 bytes.
        int length = ulen + 4 + 0 + 8
                + (clen + 4) + (tlen + 4);

        ByteBuffer buffer = ByteBuffer.allocate(length + 4);
        buffer.putInt(length);
        buffer.putInt(ulen);
        buffer.put(fromUser.getBytes());
        buffer.putLong(ts);
        buffer.putInt(clen);
        buffer.put(content.getBytes());
        buffer.putInt(tlen);
        buffer.put(toUsers.getBytes());

        // flip sets the limit to the written size and the position to 0, so the buffer can be read
        // from its start.
        buffer.flip();
        return buffer;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.dornemex.cheetah.core.Convertable#getDestType()
     */
    @Override
    public Class<?> getDestType() {
        return ByteBuffer.class;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.dornemex.cheetah.core.Convertable#getSourceType()
     */
    @Override
    public Class<?> getSourceType() {
        return Message.class;
    }

}
