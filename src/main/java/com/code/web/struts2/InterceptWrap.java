/*
 * A Struts interceptor that continues the invocation chain and, whether the rest of the chain
 * returns or throws, hands the current request to ActionLogStrutsFilter.intercept.
 */
package com.code.web.struts2;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import org.apache.struts2.ServletActionContext;

public class InterceptWrap implements Interceptor {

	public void destroy() {
		
	}

	public void init() {
	}
	
	public String intercept(ActionInvocation invocation) throws Exception {
		try{
			return invocation.invoke();
		}finally{
			ActionLogStrutsFilter.intercept(ServletActionContext.getRequest(), 0.0);
		}
	}

}
