package com.code.web.struts2;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

public class InterceptWrap implements Interceptor {

	public void destroy() {
		
	}

	public void init() {
	}
	
	public String intercept(ActionInvocation invocation) throws Exception {
		String result = null;
		
		return result;
	}

}
