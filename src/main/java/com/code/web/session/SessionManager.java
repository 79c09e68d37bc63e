package com.code.web.session;

import org.apache.catalina.core.StandardContext;
import org.apache.catalina.session.FileStore;
import org.apache.catalina.session.PersistentManager;
import org.apache.catalina.session.StandardManager;

public class SessionManager extends StandardManager{
	public String projectSign=null;

	/**
	 * This configures the given context, not this manager. Sessions go to a file store in a fixed
	 * directory, timeouts of -1 mean they never expire, and they are kept across restarts.
	 */
	public SessionManager(StandardContext context) {
		FileStore fileStore = new FileStore();        
		fileStore.setDirectory("D:\\autoCodeConfigFolder\\session");
		
		PersistentManager filePersistentManager = new PersistentManager();
        // Sessions idle longer than 20 seconds are backed up to the store.
        filePersistentManager.setMaxIdleBackup(20);
        filePersistentManager.setSaveOnRestart(true);
        filePersistentManager.setSessionMaxAliveTime(-1);
        filePersistentManager.setStore(fileStore);
        
        context.setSessionTimeout(-1);
        context.setManager(filePersistentManager);
     }

}
