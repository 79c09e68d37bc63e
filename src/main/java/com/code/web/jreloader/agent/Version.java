package com.code.web.jreloader.agent;

/**
 * 当前版本
 */
public class Version {

	/**
	 * 版本号
	 */
	public static final String VERSION = "0.1";

}
