package com.code.web;

import com.code.common.socket.server.ServerListener;
import com.code.common.util.StringUtil;
import com.code.web.dwr.ServerLogDwrFilter;
import com.code.web.spring.DaemonThread;
import com.code.web.spring.SpringBenfactoryUtil;
import com.code.web.util.ReflectionUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.servlet.ServletContext;

import org.apache.catalina.core.StandardContext;
import org.apache.catalina.deploy.FilterDef;
import org.apache.catalina.deploy.FilterMap;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ServletContextAware;

/**
 * Spring bean that, once its properties are set, patches the Tomcat context's filters, starts the
 * server listener and starts the Spring reload watchers.
 */
public class WebEntrance implements InitializingBean,
		ServletContextAware, ApplicationContextAware, DisposableBean {

	private ServletContext servletContext;
	private static StandardContext context;
	private final ServerListener serverListener = new ServerListener();

	/**
	 * The Tomcat context is reached through two nested "context" fields of the servlet context.
	 * Filters are patched before the watchers start.
	 */
	public void afterPropertiesSet() throws Exception {
		context = (StandardContext) ReflectionUtil
				.getFieldValue(
						ReflectionUtil.getFieldValue(servletContext,
								"context"), "context");
		init(context);
		new SpringBenfactoryUtil(servletContext);
	}

	public void destroy() throws Exception {
		// Interrupting the group ends the watcher loops, which return on InterruptedException.
		DaemonThread.GROUP.interrupt();
		serverListener.stopService();
	}

	public void init(StandardContext context) {
		System.out.println("welcome~");

		// struts
		if (Boolean.valueOf(System.getProperty("kcatch.struts", "true"))) {
			System.out.println("[info] struts open");
		}

		// webwork
		if (Boolean.valueOf(System.getProperty("kcatch.webwork", "true"))) {
			System.out.print("[info] webwork ");
			String filterName = System.getProperty("kcatch.webwork.filterName");
			if (StringUtil.isEmpty(filterName)) {
				filterName = "webwork";
			}
			FilterDef filterDef = context.findFilterDef(filterName);
			if (filterDef != null) {
				// Changes the class of the existing definition in place, so its URL mappings stay
				// as they are.
				filterDef
						.setFilterClass("com.code.web.xwork.ActionLogXworkFilter");
				System.out.println("open");
			} else {
				System.out.println("not found");
			}
		}

		// dwr
		if (Boolean.valueOf(System.getProperty("kcatch.dwr", "true"))) {
			System.out.print("[info] dwr ");
			String filterName = System
					.getProperty("kcatch.DwrContextFilter.filterName");
			if (StringUtil.isEmpty(filterName)) {
				filterName = "DwrContextFilter";
			}
			FilterDef filterDef = context.findFilterDef(filterName);
			if (filterDef != null) {
				// The original DWR filter is kept. A second filter, "add-dwr", is added for *.dwr,
				// and only when the original is found.
				FilterDef dwrFilterDef = new FilterDef();
				dwrFilterDef.setFilterClass(ServerLogDwrFilter.class.getName());
				dwrFilterDef.setFilterName("add-dwr");
				context.addFilterDef(dwrFilterDef);

				FilterMap dwrFilterMap = new FilterMap();
				dwrFilterMap.setFilterName("add-dwr");
				dwrFilterMap.addURLPattern("*.dwr");
				context.addFilterMap(dwrFilterMap);
				System.out.println("open");
			} else {
				System.out.println("no found");
			}
		}

		// The listener runs on its own thread so init does not wait on startService. The port is
		// fixed at 12578.
		ThreadFactory factory = Executors.defaultThreadFactory();
		Thread thread = factory.newThread(new Runnable() {
			public void run() {
				serverListener.startService(12578);
			}
		});
		thread.start();
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * Static, so it holds the context of the last instance set up. It is null before
	 * afterPropertiesSet.
	 */
	public static StandardContext getContext() {
		return context;
	}

	private ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

}
