package app.module.init.core.support.base;

import android.app.Application;

/**
 * 模块初始化入口：应用启动（隐私政策同意后）调用一次，保存Application供各模块取用
 */
public final class ModuleInitializer {
	private static Application application;

	private ModuleInitializer() {
	}

	public static synchronized void init(Application app) {
		application = app;
	}

	public static synchronized boolean isInitialized() {
		return application != null;
	}

	public static synchronized Application getApplication() {
		return application;
	}
}
