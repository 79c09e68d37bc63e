package com.code.web.spring;

public class DaemonThread extends Thread {

	public DaemonThread(){
		setPriority(Thread.MAX_PRIORITY);
		setDaemon(false);
	}
}
