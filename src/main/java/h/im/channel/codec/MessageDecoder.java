/*
 * Splits inbound bytes into frames of a 4-byte length followed by that many bytes of JSON, and
 * emits one Message per frame through MessageFactory.
 */
package h.im.channel.codec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.util.LogUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import net.drarara.campus.im.message.MessageFactory;

/**
 * 解码：4字节长度前缀 + JSON消息体
 */
public class MessageDecoder extends ByteToMessageDecoder {

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

		if (in.readableBytes() < 4) {
			return;
		}
		LogUtils.logDebug("buf.readableBytes()1:[{}]" + in.readableBytes());

		// Marked so a partial frame can be rewound: if fewer than length bytes follow, or length
		// is not positive, the index returns to the prefix and nothing is emitted, so a prefix of
		// 300 with 120 bytes behind it waits for more data.
		in.markReaderIndex();
		int length = in.readInt();// 读取消息体的长度
		int byteBufferLength = in.readableBytes();

		if (length <= 0 || byteBufferLength < length) {
			in.resetReaderIndex();
			LogUtils.logDebug("expect buf length:[{}], actual:[{}]:" + length + ", " + byteBufferLength);
			return;
		}

		int headLength = length;

		byte[] head = new byte[headLength];
		in.readBytes(head);

		JSONObject object = JSON.parseObject(head, JSONObject.class);
		out.add(MessageFactory.create(object));
	}
}
