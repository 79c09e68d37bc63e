package com.code.web.spring;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.SimpleBeanDefinitionRegistry;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.beans.factory.xml.XmlBeanDefinitionStoreException;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.support.EncodedResource;

/**
 * When a Spring XML file changes or appears, its bean definitions are reloaded into the live
 * factory. Removed files are ignored.
 */
public class SpringConfigFileListener extends FileListenerAdaptor {
	private DefaultListableBeanFactory defaultListableBeanFactory;

	public SpringConfigFileListener(String url) {
		super(url);
	}

	@Override
	public void start() throws IOException {
		super.start();
		System.out.println("spring配件文件重载器启动成功！");
	}

	@Override
	protected void modification(String url) {
		// Definitions are first parsed into a separate registry. A file that fails with
		// XmlBeanDefinitionStoreException leaves the factory unchanged.
		SimpleBeanDefinitionRegistry registry = new SimpleBeanDefinitionRegistry();
		XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(registry);
		FileSystemResource resource = new FileSystemResource(new File(url));
		try {
			reader.loadBeanDefinitions(new EncodedResource(resource));
			final List<String> propertyPlaceholderConfigurerList = updateBeans(registry);
			processBeanFactory(propertyPlaceholderConfigurerList);
			System.out.println("spring配置文件重新加载完成：" + url);
		} catch (XmlBeanDefinitionStoreException e) {

		}
	}

	@Override
	protected void remove(String url) {

	}

	@Override
	protected void newadd(String url) {
		modification(url);
	}

	private List<String> updateBeans(SimpleBeanDefinitionRegistry registry) {
		String[] beanNames = registry.getBeanDefinitionNames();
		List<String> propertyPlaceholderConfigurerList = new ArrayList<String>();
		String className;
		for (String beanName : beanNames) {
			className = registry.getBeanDefinition(beanName).getBeanClassName();
			// A definition equal to the live one is skipped. One that differs is removed and
			// registered again. A new name is simply registered.
			if (defaultListableBeanFactory.containsBeanDefinition(beanName)) {
				if (registry.getBeanDefinition(beanName).equals(
						defaultListableBeanFactory.getBeanDefinition(beanName))) {
					continue;
				} else {
					defaultListableBeanFactory.removeBeanDefinition(beanName);
				}
			}
			// Only beans whose class name is exactly PropertyPlaceholderConfigurer are collected,
			// not subclasses.
			if (className != null
					&& className
							.equals("org.springframework.beans.factory.config.PropertyPlaceholderConfigurer")) {
				propertyPlaceholderConfigurerList.add(beanName);
			}
			defaultListableBeanFactory.registerBeanDefinition(beanName,
					registry.getBeanDefinition(beanName));
		}
		return propertyPlaceholderConfigurerList;
	}

	/**
	 * Runs after all definitions are registered, so each configurer also processes the newly
	 * registered ones. getBean creates the configurer if it does not exist yet.
	 */
	private void processBeanFactory(List<String> propertyPlaceholderConfigurerList) {
		PropertyPlaceholderConfigurer configurer;
		for (String beanName : propertyPlaceholderConfigurerList) {
			configurer = (PropertyPlaceholderConfigurer) defaultListableBeanFactory
					.getBean(beanName);
			configurer.postProcessBeanFactory(defaultListableBeanFactory);
		}
	}

	public void setDefaultListableBeanFactory(
			DefaultListableBeanFactory defaultListableBeanFactory) {
		this.defaultListableBeanFactory = defaultListableBeanFactory;
	}

}
