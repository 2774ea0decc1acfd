/*
 * Builds each push channel's pipeline: the idle detector, then the length-prefixed JSON decoder
 * and encoder, then the ChannelSessionHandler. withHandler must be called first, since initChannel
 * adds whatever handler field it built, and that same instance goes into every channel this
 * initializer sets up.
 */
package h.im.channel;

import com.drarara.mobile.ncp.im.NettyPushHandler;

import h.im.channel.codec.MessageDecoder;
import h.im.channel.codec.MessageEncoder;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

/**
 * 推送客户端逻辑初始化器
 */
public class PushChannelInitializer extends ChannelInitializer<SocketChannel> {

	private ChannelSessionHandler handler;

	private long userId;
	private String uuid;

	public PushChannelInitializer(long userId, String uuid) {
		this.userId = userId;
		System.out.println("实例化连接通道信息为-----" + uuid);
		this.uuid = uuid;
	}

	@Override
	public void initChannel(SocketChannel ch) throws Exception {
		ChannelPipeline pipeline = ch.pipeline();
		// 读空闲120秒后触发空闲事件
		IdleStateHandler idle = new IdleStateHandler(120L, 0L, 0L, TimeUnit.SECONDS);
		pipeline.addLast("ping", idle);
		pipeline.addLast("decoder", new MessageDecoder());
		pipeline.addLast("encoder", new MessageEncoder());
		// Last in the pipeline, so it receives the Message objects produced by the decoder, and
		// its writes pass back through the encoder.
		pipeline.addLast("handler", handler);
	}

	public PushChannelInitializer withHandler(NettyPushHandler handler) {
		this.handler = new ChannelSessionHandler(userId, uuid, handler);
		return this;
	}
}
