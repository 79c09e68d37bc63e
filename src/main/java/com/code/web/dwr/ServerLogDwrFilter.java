/*
 * Servlet filter that times each request through the rest of the chain and logs it with
 * ActionLogStrutsFilter. init and destroy do nothing.
 */
package com.code.web.dwr;

import com.code.web.struts2.ActionLogStrutsFilter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 打印每个dwr请求
 */
public class ServerLogDwrFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
		long start = System.currentTimeMillis();
		try {
			chain.doFilter(req, res);
		} finally {
			// Logging sits in finally, so it runs even when the chain throws. Milliseconds become
			// seconds, so 1500 ms logs as 1.5.
			ActionLogStrutsFilter.intercept((HttpServletRequest) req,
					(System.currentTimeMillis() - start) / 1000.0);
		}
	}

	public void destroy() {
	}
}
