/*
 * Client handler for the push connection: on activation it sends a UserBindMessage with the user
 * id and uuid given at construction, then passes each decoded Message to the NettyPushHandler. Any
 * exception or reader-idle event closes the channel.
 */
package h.im.channel;

import com.drarara.mobile.ncp.im.NettyPushHandler;
import com.beldatix.common.utils.DebugUtil;
import com.beldatix.mobile.core.util.LogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.impl.UserBindMessage;

public class ChannelSessionHandler extends SimpleChannelInboundHandler<Message> {

	private long userId;
	private String uuid;

	/**
	 * Receiver of every decoded message; setHandler can replace it after construction, and later
	 * reads go to the new one.
	 */
	private NettyPushHandler handler;

	public ChannelSessionHandler(long userId, String uuid, NettyPushHandler handler) {
		this.userId = userId;
		System.out.println("传递实现uuid为----" + uuid);
		this.uuid = uuid;
		this.handler = handler;
	}

	@Override
	public void channelRead0(ChannelHandlerContext ctx, Message msg) throws Exception {
		handler.onReceivePush(msg);
	}

	public void setHandler(NettyPushHandler handler) {
		this.handler = handler;
	}

	@Override
	public void exceptionCaught(final ChannelHandlerContext ctx, Throwable cause) throws Exception {
		LogUtils.logDebug("Unexpected exception from downstream.");
		// 如果出现异常，则直接关闭该连接
		ctx.close();
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		// Sent on activation so the server can link this channel to the user id and uuid before
		// pushes arrive; it leaves through MessageEncoder.
		UserBindMessage bind = new UserBindMessage();
		bind.setUserId(userId);
		bind.setUuId(uuid);
		ctx.channel().writeAndFlush(bind);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		LogUtils.logDebug("服务端主动关闭了通道");
	}

	// 这里我们仅仅处理了读空闲事件
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

		if (evt instanceof IdleStateEvent) {
			IdleStateEvent event = (IdleStateEvent) evt;
			// With the 120-second read timeout set in PushChannelInitializer, that long without
			// inbound data closes the channel; every event still goes on to super.
			if (event.state() == IdleState.READER_IDLE) {
				ctx.channel().close();
				DebugUtil.log(this.getClass().getSimpleName(), "服务异常，关闭channel聊天通道");
			}
		}
		super.userEventTriggered(ctx, evt);
	}
}
