/*
 * Invokes a public method of the wrapped target, chosen by name and argument count.
 */
package com.code.common.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 按方法名调用被包装对象的方法
 */
public class ProxyHandler {

	private Object target;

	public ProxyHandler(Object target) {
		this.target = target;
	}

	public Object invoke(Object proxy, String methodName, Object[] args)
			throws Throwable {
		for (Method method : target.getClass().getMethods()) {
			// The first match in getMethods order is used, and parameter types are not compared.
			if (method.getName().equals(methodName)
					&& method.getParameterTypes().length == args.length) {
				try {
					return method.invoke(target, args);
				} catch (InvocationTargetException e) {
					// Rethrows the target's own exception, not the reflection wrapper.
					throw e.getTargetException();
				}
			}
		}
		throw new NoSuchMethodException(methodName);
	}
}
