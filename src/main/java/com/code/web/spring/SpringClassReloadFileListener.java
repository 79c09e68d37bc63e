package com.code.web.spring;

import com.code.web.util.ReflectionUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.catalina.loader.WebappClassLoader;
import org.springframework.beans.CachedIntrospectionResults;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * When a .class file changes, removes that class's Spring introspection cache entry and the cached
 * singletons of its type, so the next lookup creates them again.
 */
public class SpringClassReloadFileListener extends FileListenerAdaptor {
	private DefaultListableBeanFactory defaultListableBeanFactory;

	public DefaultListableBeanFactory getDefaultListableBeanFactory() {
		return defaultListableBeanFactory;
	}

	public Map<String, Object> getSingletonObjects() {
		return singletonObjects;
	}

	public Map<String, Object> getSpringClassCacheMap() {
		return springClassCacheMap;
	}

	private Map<String, Object> singletonObjects = null;
	@SuppressWarnings("unchecked")
	private Map<String, Object> springClassCacheMap = (Map<String, Object>) ReflectionUtil
			.getFieldValue(CachedIntrospectionResults.class, "classCache");
	private ClassLoader loader = null;
	private String dirPath = null;

	public SpringClassReloadFileListener(String url) {
		super(url);
		loader = Thread.currentThread().getContextClassLoader();
		// dirPath is set only under a WebappClassLoader, from the first entry of its files.
		// getClassName depends on it.
		if (loader instanceof WebappClassLoader) {
			File[] files = (File[]) ReflectionUtil.getFieldValue(loader,
					"files");
			dirPath = files[0].getAbsolutePath();
		}
	}

	public SpringClassReloadFileListener() {
	}

	@Override
	public void start() throws IOException {
		super.start();
		System.out.println("spring class类重载器启动成功！");
	}

	@Override
	protected void modification(String url) {
		try {

			// Class.forName uses this class's loader. A class it cannot find throws
			// ClassNotFoundException, which is only printed.
			Class<?> cls = Class.forName(getClassName(url));
			boolean isShow = false;
			if (springClassCacheMap.containsKey(cls)) {
				springClassCacheMap.remove(cls);
				isShow = true;
			}

			String[] names = defaultListableBeanFactory
					.getBeanNamesForType(cls);
			for (String name : names) {
				if (singletonObjects.containsKey(name)) {
					singletonObjects.remove(name);
					isShow = true;
				}
			}

			if (isShow) {
				System.out.println(cls + "的spring缓存已清除！");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void remove(String url) {

	}

	@Override
	protected void newadd(String url) {

	}

	private String getClassName(String url) {
		// Example: dirPath "/app/classes" and url "/app/classes/com/code/A.class" give
		// "com.code.A". The +1 skips the separator.
		String path = url.substring(dirPath.length() + 1, url.length()
				- ".class".length());
		path = path.replace(File.separatorChar, '.');
		return path;
	}

	@SuppressWarnings("unchecked")
	public void setDefaultListableBeanFactory(
			DefaultListableBeanFactory defaultListableBeanFactory) {
		this.defaultListableBeanFactory = defaultListableBeanFactory;
		// Call this before start. singletonObjects is read from the factory's private field of
		// that name.
		singletonObjects = (Map<String, Object>) ReflectionUtil.getFieldValue(
				defaultListableBeanFactory, "singletonObjects");

	}
}
