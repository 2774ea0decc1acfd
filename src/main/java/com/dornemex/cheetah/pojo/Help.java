/*
 * Carries help text, a Version, a using flag and an image byte array across the serializer.
 * serialize and deserialize handle the four fields in the same order (description, version, using,
 * image), and both sides must keep that order in step. A fresh instance sets its beanId and holds
 * the default message, a new Version and using set to true.
 */
package com.dornemex.cheetah.pojo;

import com.dornemex.cheetah.core.io.InputChannel;
import com.dornemex.cheetah.core.io.OutputChannel;
import com.dornemex.cheetah.core.io.SerializeBean;

/**
 * 帮助类
 *  use to client invoke
 */
public class Help extends SerializeBean {

	private static final String MESSAGE = "Cheetah Serializer是一个自定义的序列化组件，它能实现java系统之间的远程对象调用，就像RMI一样，但是比RMI效率高。\n组件分为服务端和客户端，分别对应cheetah-server.jar和cheetah-client.jar开发包，通过服务端的简单配置即可实现调用，可能没有HTTP Invoker简单，但不依赖任何第三方类库。\n具体配置请参考说明文档。\r\n您看到这个信息说明已经正确连接了服务器，可以顺利调用服务了!";

	private String description = MESSAGE;

	private Version version = null;

	private boolean using = true;

	private byte[] image = "app_icon.png".getBytes();

	public Help() {
		super.beanId = 99997;
		this.version = new Version();
	}

	public void deserialize(InputChannel channel) {
		this.description = channel.readUTF();
		this.version =  (Version)channel.readObject();
		this.using = channel.readBoolean();
		this.image = channel.readBytes();
	}

	public String getDescription() {
		return description;
	}

	public byte[] getImage() {
		return image;
	}

	public Version getVersion() {
		return version;
	}

	public boolean isUsing() {
		return using;
	}

	public void serialize(OutputChannel channel) {
		channel.putUTF(description);
		channel.putObject(version);
		channel.putBoolean(using);
		channel.putBytes(image);
	}

}
