/*
 * Server side of the remoting: registers the exported service under serviceName in a
 * DispacherRegistry. Incoming invocations reach that transporter through the registry and come
 * back as results.
 */
package org.zenronor.commons.connections.spring;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationBasedExporter;
import org.springframework.remoting.support.RemoteInvocationResult;
import org.zenronor.commons.connections.transport.DispacherRegistry;
import org.zenronor.commons.connections.transport.Transporter;

public class StreamExporter extends RemoteInvocationBasedExporter implements InitializingBean{

	private String serviceName;
	private DispacherRegistry dispacherRegistry = null;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setDispacherRegistry(DispacherRegistry dispacherRegistry) {
		this.dispacherRegistry = dispacherRegistry;
	}

	/**
	 * The dispatcher registry must already be set. Each incoming object must be a
	 * RemoteInvocation; it is run against getService() and the RemoteInvocationResult, holding the
	 * value or the thrown exception, becomes the reply.
	 */
	public void afterPropertiesSet() throws Exception {
		dispacherRegistry.putTransporter(this.serviceName, new Transporter<Object, Object>() {
			
			public Object transport(Object data) throws InterruptedException {
				RemoteInvocation invocation = (RemoteInvocation) data;
				RemoteInvocationResult result = invokeAndCreateResult(invocation, getService());
				return result;
			}
		});		
	}
	
}
