package com.code.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.code.common.Switch;
import com.code.example.UserDao;
import com.code.web.session.SessionManager;
import com.code.web.xwork.ActionLogXworkFilter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;

import org.apache.catalina.core.StandardContext;
import org.apache.catalina.deploy.FilterMap;
import org.apache.catalina.session.FileStore;
import org.apache.catalina.session.PersistentManager;
import org.junit.Test;

public class StartTest extends ExampleSupport {

	@Test
	public void startsInTheApplication() throws Exception {
		StandardContext context = WebEntrance.getContext();
		assertTrue(bean("userDao", UserDao.class) != null);
		assertEquals(ActionLogXworkFilter.class.getName(), context.findFilterDef("webwork").getFilterClass());
		boolean dwrMapped = false;
		for (FilterMap map : context.findFilterMaps()) {
			// The DWR filter must be mapped under the name add-dwr to *.dwr.
			dwrMapped |= map.getFilterName().equals("add-dwr") && Arrays.asList(map.getURLPatterns()).contains("*.dwr");
		}
		assertTrue(dwrMapped);
		// Mark 0 checks these startup lines in this exact order from the start of the capture.
		assertPrinted(0, "welcome~\n[info] struts open\n[info] webwork open\n[info] dwr open\n");
		assertPrinted(0, "spring配件文件重载器启动成功！");
		assertPrinted(0, "spring class类重载器启动成功！");
	}

	@Test
	public void switchServerSetsSwitchesForThisMachineOnly() throws Exception {
		try {
			assertEquals("printSqlResult=true", send("printSqlResult=true"));
			assertTrue(Switch.printSqlResult);
		} finally {
			// Reset directly so later tests see the default even if the send fails.
			Switch.printSqlResult = false;
		}
		// A name that is not a field of Switch is answered with an error.
		assertTrue(send("noSuchSwitch=true").startsWith("error"));
		for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(face.getInetAddresses())) {
				try {
					// Every local address is tried. Refused connections are expected, and any
					// connection that succeeds must be to a loopback address.
					new Socket(address, 12578).close();
					assertTrue(address + " reaches the switch port", address.isLoopbackAddress());
				} catch (IOException e) {
				}
			}
		}
	}

	@Test
	public void sessionManagerPersistsSessionsToFiles() {
		StandardContext context = WebEntrance.getContext();
		new SessionManager(context);
		assertTrue(((PersistentManager) context.getManager()).getStore() instanceof FileStore);
		// Constructing SessionManager must install a PersistentManager with a FileStore. A timeout
		// of -1 means sessions never expire.
		assertEquals(-1, context.getSessionTimeout());
	}
}
