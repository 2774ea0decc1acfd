/*
 * Starts a client: start builds a connector pool through the subclass hook createNewConnectorPool,
 * starts it, and hands it to the configured RemoteServiceFactory and to a bootstrap stub. The stub
 * then fetches the server's bean list from bean number 1001, so the pool must be started before
 * that call. The fetched number-to-class pairs are stored in ConfigContext and registered one by
 * one with BeanFactory.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.client.transport.ConnectorPool;
import com.dornemex.cheetah.core.BeanMeta;
import com.dornemex.cheetah.core.io.BeanFactory;
import com.dornemex.cheetah.core.startup.LifeCycle;
import com.dornemex.cheetah.core.util.ClassUtil;
import com.dornemex.cheetah.core.util.LinkedList;

import java.util.Iterator;
import java.util.Map;

public abstract  class AbstractStartor implements LifeCycle {
	
	
	/**
	 * 通过ioRemoteStub机制从服务端获取bean列表。
	 * @param stub
	 */
	private void getServerBeanTable(ClientInitStub stub) {
		try {
			LinkedList<BeanMeta> l = stub.getServerBeanList();
			if(l.size()==0) {
				System.out.println("--- 没有从服务端得到任何bean定义信息 ---");
			}
			// setBeansInfo keeps only the first non-empty table; an empty list leaves getBeanInfo
			// null, so the early return below skips registration.
			ConfigContext.setBeansInfo(l);
			System.out.println("----- 从服务端获得bean信息 -----");
			if(ConfigContext.getBeanInfo()==null) {
				System.out.println("----- bean gains end -----");
				return;
			}
			Iterator<Map.Entry<Integer,String>> it = ConfigContext.getBeanInfo().entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<Integer,String> e = it.next();
				System.out.println("number: "+e.getKey()+", class: "+e.getValue());
				BeanFactory.addBean(e.getKey(), e.getValue());					
			}
			System.out.println("----- bean gains end -----");
		}catch(Exception e) {
			e.printStackTrace();
			// Any failure, including a failed remote call, is rethrown as an Error so that start
			// aborts client startup.
			throw new Error("--- 从服务端获取 bean 列表出现访问错误，cheetahServer client 启动失败!");
		}
	}
	
	
	@Override
	public void start() {
		ConnectorPool connectorPool = createNewConnectorPool();
		connectorPool.start();
		RemoteServiceFactory factory = (RemoteServiceFactory) ClassUtil.getClassInstance(ConfigContext.getServiceFactoryName());
		factory.setConnectorPool(connectorPool);
		ClientInitStub stub = new ClientInitStub();
		stub.setConnectorPool(connectorPool);
		getServerBeanTable(stub);
	}
	
	@Override
	public void stop() {
		
	}
	
	protected abstract ConnectorPool createNewConnectorPool();
	
	
	private static class ClientInitStub extends IoRemoteStub{
		@SuppressWarnings("unchecked")
		LinkedList<BeanMeta> getServerBeanList() throws Exception{
			return (LinkedList<BeanMeta>)invoke(1001, "getServerBeanList", null);
		}
	}
	
}
