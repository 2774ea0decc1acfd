/*
 * Turns each outbound Message into its JSON bytes prefixed by their length as a big-endian 4-byte
 * int, the frame MessageDecoder reads back.
 */
package h.im.channel.codec;

import com.alibaba.fastjson.JSON;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

import net.drarara.campus.im.message.Message;

public class MessageEncoder extends MessageToMessageEncoder<Message> {

	// 以大端序写入4字节长度
	public static void writeLength(int n, byte[] b, int off) {
		// Highest byte first, so 300 is written as 0, 0, 1, 44.
		b[off + 0] = (byte) (n >> 24);
		b[off + 1] = (byte) (n >> 16);
		b[off + 2] = (byte) (n >> 8);
		b[off + 3] = (byte) (n >> 0);
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, Message msg, List<Object> out) throws Exception {
		if (msg == null) {
			return;
		}
		byte[] body = JSON.toJSONBytes(msg);
		ByteBuf byteBuf = null;

		int bodyLength = body.length;
		int totalLength = 0 + bodyLength;
		// The prefix counts only the body, not its own 4 bytes: a 300-byte body gives a 304-byte
		// packet whose prefix is 300.
		byte[] packet = new byte[totalLength + 4];

		int offset = 0;
		writeLength(totalLength, packet, offset);
		offset += 4;

		System.arraycopy(body, 0, packet, offset, bodyLength);
		offset += bodyLength;

		byteBuf = Unpooled.wrappedBuffer(packet);
		out.add(byteBuf);
	}
}
