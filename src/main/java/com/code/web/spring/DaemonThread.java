package com.code.web.spring;

public class DaemonThread extends Thread {
	/** 应用停止时中断其中的线程 */
	public static final ThreadGroup GROUP = new ThreadGroup("kcatch");

	/**
	 * Every instance joins GROUP, so WebEntrance.destroy can interrupt them all at once.
	 */
	public DaemonThread(){
		super(GROUP, "kcatch");
		setPriority(Thread.MAX_PRIORITY);
		setDaemon(false);
	}
}
