/*
 * Null-or-empty test for strings, where whitespace counts as non-empty.
 */
package com.code.common.util;

public class StringUtil {

	/**
	 * 字符串为null或""时返回true
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
