package app.module.init.core.support.base;

import android.app.Application;

/**
 * 模块初始化入口：应用启动（隐私政策同意后）调用一次；现有模块都无需在此初始化
 */
public final class ModuleInitializer {

	private ModuleInitializer() {
	}

	public static synchronized void init(Application app) {
	}
}
