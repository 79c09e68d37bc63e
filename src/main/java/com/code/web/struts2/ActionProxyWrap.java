/*
 * Wraps a Struts ActionProxy and passes the getters and setExecuteResult straight to the wrapped
 * proxy. execute first asks the wrapped proxy, through ProxyHandler, whether a method was
 * specified. It then runs the wrapped proxy and afterwards hands the current servlet request to
 * ActionLogStrutsFilter.intercept.
 */
package com.code.web.struts2;

import com.code.common.proxy.ProxyHandler;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.config.entities.ActionConfig;

import org.apache.struts2.ServletActionContext;

public class ActionProxyWrap implements ActionProxy{

	private ActionProxy proxy;
	
	public ActionProxyWrap(ActionProxy proxy) {
		this.proxy = proxy;
	}
	
	public String execute() throws Exception {
		isMethodSpecified();
		try{
			return proxy.execute();
		}finally{
			// This runs in finally, so the request reaches the filter even when the wrapped
			// execute throws, and the exception still propagates afterwards.
			ActionLogStrutsFilter.intercept(ServletActionContext.getRequest(), 0.0);
		}
	}

	public Object getAction() {
		return proxy.getAction();
	}

	public String getActionName() {
		return proxy.getActionName();
	}

	public ActionConfig getConfig() {
		return proxy.getConfig();
	}

	public boolean getExecuteResult() {
		return proxy.getExecuteResult();
	}

	public ActionInvocation getInvocation() {
		return proxy.getInvocation();
	}

	public String getMethod() {
		return proxy.getMethod();
	}

	public String getNamespace() {
		return proxy.getNamespace();
	}

	public void setExecuteResult(boolean executeResult) {
		proxy.setExecuteResult(executeResult);
	}

	public boolean isMethodSpecified() {
		boolean returnResult = false;
		// 通过 ProxyHandler 按方法名调用被包装代理的 isMethodSpecified
		ProxyHandler ph = new ProxyHandler(proxy);
		try {
			// Any Throwable, including a null result whose toString fails, leaves the result
			// false; Boolean.valueOf is true only for the text "true", in any letter case.
			returnResult = Boolean.valueOf(ph.invoke(proxy, "isMethodSpecified", new Object[0]).toString());
		} catch (Throwable e) {
		}
		return returnResult;
	}
	
}
