package com.beldatix.mobile.location;

import com.beldatix.mobile.core.ContextAware;

/**
 * 位置、坐标 接口 定义获取位置方法，
 * 其实现有GPS实现以及基站实现
 * GPS优先
 */
public interface LocationEngine extends ContextAware {
	
	/**
	 * Interface fields are implicitly public static final; 6378137.0 is the WGS-84 equatorial
	 * radius in metres.
	 */
	final double earthRadius = 6378137.0;
	
	/**
	 * 2 * 1000 = 2000, written as seconds times 1000.
	 */
	final int minInterval = 2 * 1000;//最小刷新时间
	/**
	 * 6 * 1000 = 6000, three times minInterval.
	 */
	final int timeout = 6 * 1000;
	
	/**
	 * 定位控制允许设置 
	 * 	 GPS定位 + 网络定位
	 *   网络定位 
	 *   GPS 定位
	 *
	 */
	public enum LocationType {
	
		GPS_AND_NETWORK,
		
		NETWORK_ONLY,
		
		GPS_ONLY;
	}
	
	public enum OpenGpsOption {
		
		NOT_NEED,//不要求
		
		TIP_USER_OPEN,
		
		FORCE_OPEN;
	}
	
	/**
	 * 设置指定的位置更新监听器
	 * @param listener
	 */
	void setListener(LocationListener listener);
	
	/**
	 * 添加一个新的位置更新监听器
	 * @param listener 
	 */
	void addListener(LocationListener listener);
	
	/**
	 * 移除指定位置更新监听器
	 * @param listener
	 */
	void removeListener(LocationListener listener);
	
	/**
	 * 设置定位方式
	 * @param type
	 */
	void setLocationType(LocationType type);
	
	/**
	 * 开始获取位置信息
	 */
	void start() throws NotOpenGpsException;
	
	/**
	 * 停止获取 位置信息（GPS可能需要更多电源）
	 */
	void stop();
	
	/**
	 * 开始获取位置信息(基站定位)
	 */
	void requestLocation();
	
	/**
	 * 是否在线模式
	 * 在线模式可以获取 位置信息（GPS可能需要更多电源）
	 */
	public boolean isRunning();
	
	/**
	 * 设置定位更新间隔
	 * @param interval
	 */
	void setInterval(int interval);
	
	/**
	 * 获取引擎使用的提供器名称:GPS ,网络
	 * @return
	 */
	public String getProviderName();
	
	/**
	 * 网络是否可用
	 * @return true
	 */
	boolean isNetworkEnabled();
	
	/**
	 * 定位使用
	 * @param option
	 */
	void setOpenGpsOption(OpenGpsOption option);
}
