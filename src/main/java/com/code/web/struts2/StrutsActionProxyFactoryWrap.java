/*
 * Builds action proxies through the standard Struts factory and wraps each one in ActionProxyWrap,
 * so that action execution reaches the logging hook.
 */
package com.code.web.struts2;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;

import org.apache.struts2.impl.StrutsActionProxyFactory;

public class StrutsActionProxyFactoryWrap extends StrutsActionProxyFactory{

	public ActionProxy createActionProxy(ActionInvocation inv, String namespace, String actionName, String methodName, boolean executeResult, boolean cleanupContext) {
		ActionProxy proxy = super.createActionProxy(inv, namespace, actionName,
				methodName, executeResult, cleanupContext);
		// A missing property defaults to "true", so wrapping stays on unless the property holds
		// some other text, e.g. -Dkcatch.struts=false.
		if (Boolean.valueOf(System.getProperty("kcatch.struts", "true"))) {
			proxy = new ActionProxyWrap(proxy);
		}
		return proxy;
	}

}
