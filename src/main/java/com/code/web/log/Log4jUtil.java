package com.code.web.log;

/**
 * log4j日志工具
 * 
 */
public class Log4jUtil {

	/**
	 * Both methods are private and have no body, so no call has any effect.
	 */
	private static void initLog4J() {
	}

	private static void initLogBack() throws Exception {
	}
}
