/*
 * Serializable bean carrying a component name and a version string, which defaults to "1.0" built
 * from the major and minor constants. serialize writes the name and then the version, and
 * deserialize reads them in that same order.
 */
package com.dornemex.cheetah.pojo;

import com.dornemex.cheetah.core.io.InputChannel;
import com.dornemex.cheetah.core.io.OutputChannel;
import com.dornemex.cheetah.core.io.SerializeBean;

/**
 * 
 *  版本类
 */
public class Version extends SerializeBean {

	private static final String MAJOR_VERSION = "1";

	private static final String MINOR_VERSION = "0";

	private static final String VERSION_NAME = "cheetah_serializer_client";

	private String version = MAJOR_VERSION + "." + MINOR_VERSION;

	private String name = VERSION_NAME;

	public Version() {
		super.beanId = 99998;
	}

	public void deserialize(InputChannel channel) {
		this.name = channel.readUTF();
		this.version = channel.readUTF();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public void serialize(OutputChannel channel) {
		channel.putUTF(name);
		channel.putUTF(version);
	}

	/**
	 * Always prints the constant name, so after deserialize only the received version shows, not
	 * the received name.
	 */
	public String toString() {
		return VERSION_NAME + " " + version;
	}
}
