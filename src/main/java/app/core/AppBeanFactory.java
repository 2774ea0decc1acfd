package app.core;

import android.content.Context;

import com.beldatix.mobile.core.ContextAware;
import com.beldatix.mobile.core.InitializeBean;
import com.beldatix.mobile.core.context.BeanFactory;
import com.beldatix.mobile.core.context.VersionInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用的bean工厂：每个类型保存一个实例
 */
public class AppBeanFactory implements BeanFactory {

	private final ConcurrentHashMap<Class<?>, Object> beans = new ConcurrentHashMap<Class<?>, Object>();
	private final Context context;
	private final String filePath;

	public AppBeanFactory(Context context, String filePath) {
		this.context = context;
		this.filePath = filePath;
	}

	/**
	 * 保存实例；null表示移除该类型的实例
	 */
	public void putBean(Class<?> clz, Object bean) {
		if (bean == null) {
			beans.remove(clz);
		} else {
			beans.put(clz, bean);
		}
	}

	public void register(Class<?> clz, Object bean) {
		putBean(clz, bean);
	}

	/**
	 * 用无参构造方法创建实例并注册，实现了ContextAware/InitializeBean的先设置上下文再初始化
	 */
	@Override
	public void register(Class<?> clz) {
		try {
			Object bean = clz.newInstance();
			if (bean instanceof ContextAware) {
				((ContextAware) bean).setContext(context);
			}
			if (bean instanceof InitializeBean) {
				((InitializeBean) bean).initialize();
			}
			putBean(clz, bean);
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("无法创建实例：" + clz.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("无法创建实例：" + clz.getName(), e);
		}
	}

	@Override
	public <T> T getBean(Class<T> clz) {
		return clz.cast(beans.get(clz));
	}

	public void clearBeans() {
		beans.clear();
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public VersionInfo getVersionInfo() {
		return getBean(VersionInfo.class);
	}
}
