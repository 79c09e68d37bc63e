/*
 * Prints rollback or commit after an intercepted call returns, provided printing is on and
 * printRealSql has set Switch.isTranscationIng. It then clears the flag, so each outcome prints
 * once per run of printed SQL; a call that throws prints nothing.
 */
package com.code.web.sql;

import com.code.common.Switch;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class TransactionAspect implements MethodInterceptor{
	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		String methodName = invocation.getMethod().getName();
		Object result = invocation.proceed();
		if(Switch.printSql){
			if(("rollback".equals(methodName)||"commit".equals(methodName))&&Switch.isTranscationIng){
				Switch.isTranscationIng = false;
				System.out.println(methodName);
			}
		}
		return result;
	}
}
