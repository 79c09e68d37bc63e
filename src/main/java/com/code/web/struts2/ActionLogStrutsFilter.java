/*
 * Prints one stdout line per request: the URI, each parameter with its values, and the elapsed
 * seconds.
 */
package com.code.web.struts2;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 打印请求日志
 */
public class ActionLogStrutsFilter {

	public static void intercept(HttpServletRequest request, double seconds) {
		StringBuilder line = new StringBuilder("[action] ").append(request.getRequestURI());
		for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
			line.append(' ').append(param.getKey()).append('=')
					.append(Arrays.toString(param.getValue()));
		}
		// For /hello with name=bob taking 0.25 s, it prints "[action] /hello name=[bob] 0.25s".
		System.out.println(line.append(' ').append(seconds).append('s'));
	}
}
