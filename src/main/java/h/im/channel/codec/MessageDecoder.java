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
	protected void G(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

		// Fewer than 4 readable bytes cannot hold the length prefix.
		if (in.O2() < 4) {
			return;
		}
		LogUtils.logDebug("buf.readableBytes()1:[{}]" + in.O2());

		in.N1();
		int length = in.F2();// 读取消息体的长度
		int byteBufferLength = in.O2();

		// Example: length 100 with only 60 bytes readable returns with no output. A zero or
		// negative length takes the same path.
		if (length <= 0 || byteBufferLength < length) {
			in.R2();
			LogUtils.logDebug("expect buf length:[{}], actual:[{}]:" + length + ", " + byteBufferLength);
			return;
		}

		int headLength = length;

		byte[] head = new byte[headLength];
		in.A2(head);

		JSONObject object = JSON.parseObject(head, JSONObject.class);
		out.add(MessageFactory.create(object));
	}
}
