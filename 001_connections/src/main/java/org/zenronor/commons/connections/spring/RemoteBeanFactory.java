/*
 * Builds a client-side proxy for the configured service interface. Each call() creates a fresh
 * StreamClientInterceptor, copies the URL, interface and notVoid flag into it, initialises it, and
 * wraps it in a Spring ProxyFactory. No transporter provider is passed on, so the interceptor must
 * find one on the current thread.
 */
package org.zenronor.commons.connections.spring;

import java.util.concurrent.Callable;

import org.springframework.aop.framework.ProxyFactory;

public class RemoteBeanFactory<V> implements Callable<V>{
	
	/**
	 * Defaults to false here, so calls are one-way unless set, while the interceptor itself
	 * defaults to true.
	 */
	private boolean notVoid = false;
	private String serviceUrl;
	private Class<V> serviceInterface;
	
	public boolean isNotVoid() {
		return notVoid;
	}

	public void setNotVoid(boolean notVoid) {
		this.notVoid = notVoid;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public Class<V> getServiceInterface() {
		return serviceInterface;
	}

	public void setServiceInterface(Class<V> serviceInterface) {
		this.serviceInterface = serviceInterface;
	}

	public V call() throws Exception {
		StreamClientInterceptor interceptor = new StreamClientInterceptor();
		interceptor.setServiceUrl(serviceUrl);
		interceptor.setServiceInterface(serviceInterface);
		interceptor.setNotVoid(notVoid);
		// Must run before proxying because it picks the transporter, and it throws when the
		// calling thread is not an IdThread.
		interceptor.afterPropertiesSet();			
		Object proxy = new ProxyFactory(this.getServiceInterface(), interceptor).getProxy(interceptor.getBeanClassLoader());
		return (V) proxy;
	}
}
