package com.belvaza.stub.server;

import com.alibaba.fastjson.JSONObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the UnionPay host's websocket (VirtualCardConfig.WebSocketServer): a netty server
 * on 127.0.0.1 (port chosen at start) beside the HTTP stand-in. A phone connects to
 * PATH/<customerCode>/<sessionId>; the host sends it what its bank cards' payments need
 * (VcardHandlers.unionScan): "userAuc" while the bank card is unchecked, SUCCESS once paid. A
 * message for a phone not connected waits until it connects.
 */
public class VcardSocket {
	static final String PATH = "/unionpay/websocket";
	/** Open sockets by customerCode/sessionId. */
	private static final Map<String, Channel> CHANNELS = new ConcurrentHashMap<String, Channel>();
	/** Messages for phones not connected yet, by customerCode/sessionId. */
	private static final Map<String, List<String>> WAITING = new HashMap<String, List<String>>();
	private static int port;

	/** Starts the server once in this JVM; returns its address, what WebSocketServer is set to. */
	static synchronized String start() throws InterruptedException {
		if (port == 0) {
			ServerBootstrap bootstrap = new ServerBootstrap()
					.group(new NioEventLoopGroup(1, new DefaultThreadFactory("vcard-socket", true)))
					.channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
						@Override
						protected void initChannel(SocketChannel channel) {
							channel.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
									new WebSocketServerProtocolHandler(PATH, null, false, 65536, false, true), new Phone());
						}
					});
			port = ((InetSocketAddress) bootstrap.bind("127.0.0.1", 0).sync().channel().localAddress()).getPort();
		}
		return "ws://127.0.0.1:" + port + PATH;
	}

	/** Sends a message to the phone of that card session, or keeps it until the phone connects. */
	static synchronized void send(String customerCode, String sessionId, JSONObject message) {
		String key = customerCode + "/" + sessionId;
		Channel channel = CHANNELS.get(key);
		if (channel == null || !channel.isActive()) {
			WAITING.computeIfAbsent(key, k -> new ArrayList<String>()).add(message.toJSONString());
		} else {
			channel.writeAndFlush(new TextWebSocketFrame(message.toJSONString()));
		}
	}

	static synchronized void connected(String key, Channel channel) {
		CHANNELS.put(key, channel);
		for (String message : WAITING.getOrDefault(key, new ArrayList<String>())) {
			channel.writeAndFlush(new TextWebSocketFrame(message));
		}
		WAITING.remove(key);
	}

	/** A phone's socket: kept under the card session of its address; its echoes need no answer. */
	static class Phone extends SimpleChannelInboundHandler<TextWebSocketFrame> {

		@Override
		public void userEventTriggered(ChannelHandlerContext context, Object event) throws Exception {
			if (event instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
				String uri = ((WebSocketServerProtocolHandler.HandshakeComplete) event).requestUri();
				connected(uri.substring(PATH.length() + 1), context.channel());
			}
			super.userEventTriggered(context, event);
		}

		@Override
		protected void channelRead0(ChannelHandlerContext context, TextWebSocketFrame frame) {
		}
	}
}
