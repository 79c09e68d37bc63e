/*
 * Reads a field's value by name through reflection, searching the given class and then each
 * superclass in turn for a declared field of that name.
 */
package com.code.web.util;

import java.lang.reflect.Field;

public final class ReflectionUtil {

	/**
	 * desc:利用反射获取类或者对象的字段值,此函数不具备良好的通用性
	 * @param aObject 
	 * 		可以是类或者对象
	 * @param aFieldName
	 * 		字段名
	 * @return
	 *      此字段在当前对象中的值
	 */
	public static Object getFieldValue(Object aObject, String aFieldName) {
		Field field = null;
		// A Class argument is read as a static field, and any other object as an instance field of
		// its runtime class; a null aObject throws NullPointerException at getClass.
		if (aObject instanceof Class) {
			// 此对象为类
			field = getClassField((Class<?>) aObject, aFieldName);
		} else {
			// 此对象为实例
			field = getClassField(aObject.getClass(), aFieldName);
		}
		if (field != null) {
			// 设置可获取私有属性值
			field.setAccessible(true);
			try {
				if (aObject instanceof Class) {
					// 静态
					return field.get(null);
				}
				// 私有
				return field.get(aObject);
			} catch (Exception e) {
				// Covers failures such as an instance field read through a Class argument with
				// get(null); callers get null, the same as for a missing field.
				return null;
			}
		}
		return null;
	}

	/**
	 * desc:在类及其父类中按名称查找声明的字段
	 */
	private static Field getClassField(Class<?> aClazz, String aFieldName) {
		Field[] declaredFields = aClazz.getDeclaredFields();
		// The first match in the lowest class wins, so a subclass field hides a superclass field
		// of the same name.
		for (Field field : declaredFields) {
			if (field.getName().equals(aFieldName)) {
				return field;
			}
		}
		Class<?> superclass = aClazz.getSuperclass();
		if (superclass != null) {// 简单的递归一下
			// Recursion ends after Object, whose superclass is null.
			return getClassField(superclass, aFieldName);
		}
		return null;
	}
}
