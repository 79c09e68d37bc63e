/*
 * WebWork's FilterDispatcher, extended so each request it handles is timed and logged through
 * ActionLogStrutsFilter.
 */
package com.code.web.xwork;

import com.code.web.struts2.ActionLogStrutsFilter;
import com.opensymphony.webwork.dispatcher.FilterDispatcher;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * webwork的FilterDispatcher, 打印每个请求
 */
public class ActionLogXworkFilter extends FilterDispatcher {

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
		long start = System.currentTimeMillis();
		try {
			super.doFilter(req, res, chain);
		} finally {
			// Logging runs in finally, so requests whose dispatch throws are still logged. The
			// time covers the dispatcher and everything after it in the chain.
			ActionLogStrutsFilter.intercept((HttpServletRequest) req,
					(System.currentTimeMillis() - start) / 1000.0);
		}
	}
}
