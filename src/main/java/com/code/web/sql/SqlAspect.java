/*
 * Intercepts method calls and, for a no-argument getConnection, returns the result wrapped in
 * ConnectionWarp; every other call, including getConnection with arguments, returns its result
 * unchanged.
 */
package com.code.web.sql;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class SqlAspect implements MethodInterceptor{
	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		String methodName = invocation.getMethod().getName();
		Class[] parameterTypes = invocation.getMethod().getParameterTypes();
		Object result = invocation.proceed();
		if("getConnection".equals(methodName) && parameterTypes.length==0){
			return new ConnectionWarp(result);
		}else{
			return result;
		}
	}

}
