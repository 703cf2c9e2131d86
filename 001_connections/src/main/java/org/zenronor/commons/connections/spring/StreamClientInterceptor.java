/*
 * Client side of the remoting: turns each proxied method call into a Spring RemoteInvocation and
 * sends it through a Transporter. afterPropertiesSet chooses that transporter, either from an
 * explicitly set provider or from the current IdThread's parameters. invoke then either unwraps
 * the returned RemoteInvocationResult or, for one-way calls, returns at once.
 */
package org.zenronor.commons.connections.spring;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationBasedAccessor;
import org.springframework.remoting.support.RemoteInvocationResult;
import org.zenronor.commons.connections.transport.Transporter;
import org.zenronor.commons.connections.transport.TransporterProvider;
import org.zenronor.commons.connections.transport.threads.IdThread;

public class StreamClientInterceptor extends RemoteInvocationBasedAccessor implements MethodInterceptor  {
	
	private TransporterProvider provider;
	private Transporter<Object, Object> transporter;
	/**
	 * True means each call waits for a reply and expects a RemoteInvocationResult back.
	 */
	private boolean notVoid = true;
			
	public void setTranporterProvider(TransporterProvider provider) {
		this.provider = provider;
	}
	
	/**
	 * recreate() returns the remote return value or rethrows the remote exception. Any non-result
	 * reply, including the TransportException objects the dispatcher returns in place of a result,
	 * ends in RemoteAccessException naming its class.
	 */
	public Object invoke(MethodInvocation invocation) throws Throwable {
		RemoteInvocation remoteInvocation = this.createRemoteInvocation(invocation);
		Object read = transporter.transport(remoteInvocation);
		if (notVoid) {
			if (read instanceof RemoteInvocationResult) {
				RemoteInvocationResult result = (RemoteInvocationResult) read;
				return result.recreate();
        } else {
        	throw new RemoteAccessException("Client expected RemoteInvocationResult, received: " + (read != null ? (read.getClass() != null ? read.getClass().getName() : null ) : null));
        }
			
		} else {
			// In one-way mode the transporter returns null at once, and the proxy caller receives
			// this empty result wrapper instead of the method's value.
			return new RemoteInvocationResult(null);
		}
	}
	
	@Override
	public void afterPropertiesSet() {
	  super.afterPropertiesSet();
	  if (provider != null) {
	  	this.transporter = provider.getTransporter(getServiceUrl(), notVoid);
	  } else {
	  	// Without a set provider, the provider is the TransportingConnection that its reader
	  	// thread stored in the IdThread parameters under this key.
	  	if (Thread.currentThread() instanceof IdThread ) {
	  		IdThread thread = (IdThread) Thread.currentThread();
	  		TransporterProvider altProvider = (TransporterProvider) thread.getParams().get("org.zenronor.commons.connections.transport.TransportingConnection");
	  		this.transporter = altProvider.getTransporter(getServiceUrl(), notVoid);
	  	} else {
	  		throw new RuntimeException("org.zenronor.connections.no.transporter.provider");
	  	}	  	
	  }
	}
	
	public void setNotVoid(boolean notVoid) {
		this.notVoid = notVoid;
	}
	
	public ClassLoader getBeanClassLoader()
	{
		return super.getBeanClassLoader();
	}
	
}
