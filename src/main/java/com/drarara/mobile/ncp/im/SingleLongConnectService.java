/*
 * Keeps at most one Netty TCP connection to a push server and sends messages over it. Callers set
 * the address and push handler first, then call connect with a user id and device id, which builds
 * a fresh event loop group and bootstrap and blocks until the socket is open. sendAuthentication
 * and sendData write only while isConnected reports an active channel, and close releases the
 * channel and group so that a later connect starts from nothing. The channel, group and bootstrap
 * fields are shared state that connect and close replace and clear.
 */
package com.drarara.mobile.ncp.im;

import com.dornemex.cheetah.core.RemoteException;
import com.beldatix.mobile.core.util.LogUtils;

import h.im.channel.PushChannelInitializer;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.nio.ByteBuffer;

import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.impl.UserBindMessage;

/**
 * 只能创建一个长连接的服务器
 */
public class SingleLongConnectService {
	private Channel channel;
	private String host;
	/**
	 * Default port used when setAddress is never called; host has no default, so setAddress must
	 * run before connect.
	 */
	private int port = 7003;
	/**
	 * Read by connect when it builds the channel initializer, so it has to be set before connect
	 * for the pipeline to receive it.
	 */
	private NettyPushHandler pushHandler;
	private EventLoopGroup group;
	private Bootstrap bootstrap;

	/**
	 * Does nothing when no channel exists, so calling it twice is harmless.
	 */
	public void close(){
		if (channel != null) {
			try {
				channel.close();
				LogUtils.logDebug("============ 关闭了channel");
				if (group != null) {
					group.shutdownGracefully();
					LogUtils.logDebug("============ 关闭了group");
				}
			}catch (Exception e){
				e.printStackTrace();
			} finally {
				// The fields are cleared in finally, so a failed close still leaves the service
				// ready for a new connect.
				LogUtils.logDebug("connector is closed...");
				channel = null;
				if (bootstrap != null) {
					bootstrap = null;
					group = null;
				}
			}
		}
	}

	/**
	 * Blocks the calling thread until the connection attempt finishes; on failure the new group is
	 * shut down and the cause is wrapped in a RemoteException.
	 */
	public void connect(long uid,String deviceId) throws RemoteException {
		// Any existing channel and its group are torn down first, keeping the one-connection rule.
		if (channel != null) {
			channel.close();
			if (group != null) {
				group.shutdownGracefully();
			}
			LogUtils.logDebug("连接服务器时，存在当前connector对象，首先销毁");
		}
		try {
			System.out.println("连接Thread设备信息---"+deviceId);
			group = new NioEventLoopGroup();
			bootstrap = new Bootstrap();
			bootstrap.group(group)
					 .channel(NioSocketChannel.class)
					 .handler(new PushChannelInitializer(uid,deviceId).withHandler(pushHandler));
			// sync() waits for the connect future and throws if the connection fails, which sends
			// control to the catch block.
			channel = bootstrap.connect(host, port).sync().channel();
			LogUtils.logDebug("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			LogUtils.logDebug("//-- 创建了channel对象: " + channel);
			LogUtils.logDebug("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		} catch (Exception e) {
			if (group != null) {
				group.shutdownGracefully();
				group = null;
			}
			throw new RemoteException("连接器启动异常: ", e);
		}
	}

	/**
	 * 判断通道是否处于连接状态
	 */
	public boolean isConnected() {
		// A channel that exists but is no longer active counts as disconnected.
		return (channel != null) ? channel.isActive():false;
	}

	/**
	 * 发送认证消息
	 * 
	 * @param message
	 * @return 始终返回null
	 * @throws RemoteException
	 */
	public ByteBuffer sendAuthentication(UserBindMessage message ) throws RemoteException {
		if (!isConnected()) {
			throw new RemoteException("聊天通道未连接，无法发送认证消息");
		}
		// writeAndFlush returns a future that is not awaited, so this method returns before the
		// message has actually been sent.
		channel.writeAndFlush(message);
		LogUtils.logDebug("聊天通道建立，发送认证消息......");
		return null;
	}
	/**
	 * 发送消息
	 * 
	 * @param message
	 * @throws RemoteException
	 */
	public void sendData(Message message) throws RemoteException {
		if (!isConnected()) {
			throw new RemoteException("聊天通道未连接，无法发送数据!");
		}
		channel.writeAndFlush(message);
	}
	/**
	 * 已废弃，不发送任何数据，始终返回null
	 */
	@Deprecated
	public ByteBuffer sendData(String message) throws RemoteException {
		return null;
	}
	/**
	 * 设置服务器地址
	 */
	public void setAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * 配置push回调处理器
	 *
	 * @param pushHandler
	 *            实现了推送接口的回调处理器
	 */
	public void setPushHandler(NettyPushHandler pushHandler) {
		this.pushHandler = pushHandler;
	}

}
