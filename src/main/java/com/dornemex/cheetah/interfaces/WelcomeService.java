package com.dornemex.cheetah.interfaces;

import com.dornemex.cheetah.pojo.Help;
import com.dornemex.cheetah.pojo.Version;

public interface WelcomeService {

	/**
	 * Sits beside the bean ids 99997 (Help) and 99998 (Version) that this service returns.
	 */
	int SERVICE_NUMBER = 99996;

	/**
	 * 查看版本
	 * @return
	 * @throws Exception
	 */
	Version getVersion() throws Exception;

	/**
	 * 获取序列化组件使用的说明
	 * @return
	 * @throws Exception
	 */
	Help getHelp() throws Exception;

}
