package com.code.web.spring;

import java.io.IOException;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.WebApplicationContext;

public class SpringBenfactoryUtil {
	
	private ServletContext context = null;

	private DefaultListableBeanFactory beanFactory = null;

	/**
	 * Does nothing unless contextConfigLocation is set. Otherwise a thread polls every 500 ms
	 * until the root web application context exists, then starts the config and class watchers on
	 * its bean factory.
	 */
	public SpringBenfactoryUtil(ServletContext context) {
		this.context = context;
		final String config = context.getInitParameter("contextConfigLocation");
		if (config != null) {
			Thread thread = new DaemonThread() {
				public void run() {
					while (beanFactory == null) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							return; // 应用停止
						}
						toBeanFactory();
					}
					String _config = config;
					// Example: "classpath*:app.xml" becomes "classpath:app.xml". Only the first
					// prefix is replaced.
					if (_config.matches("classpath\\*:.*")) {
						_config = _config.replaceFirst("classpath\\*",
								"classpath");
					}
					SpringConfigFileListener listener = new SpringConfigFileListener(
							_config);
					listener.setDefaultListableBeanFactory(beanFactory);
					try {
						listener.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					SpringClassReloadFileListener classListener = new SpringClassReloadFileListener(
						"classpath:com/code/**/*.class");
					classListener.setDefaultListableBeanFactory(beanFactory);
					try {
						classListener.start();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			};
			thread.start();
		}

	}

	/**
	 * beanFactory stays null until the root context attribute is set.
	 */
	private void toBeanFactory() {
		ConfigurableWebApplicationContext webContext = (ConfigurableWebApplicationContext) context
				.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
		if (webContext != null) {
			beanFactory = (DefaultListableBeanFactory) webContext
					.getBeanFactory();
		}
	}

}
