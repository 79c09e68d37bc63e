package com.code.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.code.common.socket.server.ServerListener;
import com.code.example.UserDao;
import com.code.web.spring.DaemonThread;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Methods run in name order: classListener..., configListener..., then listenersStop..., which
 * reloads the whole context.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HotReloadTest extends ExampleSupport {
	private final File classes = new File(WebEntrance.getContext().getServletContext().getRealPath("/WEB-INF/classes"));

	@Test
	public void configListenerLoadsNewAndChangedFiles() throws Exception {
		ConfigurableListableBeanFactory factory = ((ConfigurableWebApplicationContext) WebApplicationContextUtils
				.getRequiredWebApplicationContext(WebEntrance.getContext().getServletContext())).getBeanFactory();
		File file = new File(classes, "conf/reloaded.xml");
		String loaded = "spring配置文件重新加载完成：" + file.getAbsolutePath();
		try {
			int mark = mark();
			// The file is new here, so this checks that new files are picked up. write adds the
			// <beans> header.
			write(file, "<bean id=\"reloaded\" class=\"java.util.Date\"/></beans>");
			assertPrinted(mark, loaded);
			assertEquals("java.util.Date", factory.getBeanDefinition("reloaded").getBeanClassName());
			mark = mark();
			// Changing the existing file must redefine the bean. A time of 5 shows the new
			// definition took effect.
			write(file, "<bean id=\"reloaded\" class=\"java.util.Date\"><property name=\"time\" value=\"5\"/></bean></beans>");
			assertPrinted(mark, loaded);
			assertEquals(5, factory.getBean("reloaded", Date.class).getTime());
			mark = mark();
			// This content is malformed XML. After 7 s there must be no reload message, the old
			// bean must remain, and requests must still be served.
			write(file, "<bean id=\"reloaded\" class=\"java.util.ArrayList\">");
			Thread.sleep(7000);
			assertFalse(since(mark).contains(loaded));
			assertEquals(5, factory.getBean("reloaded", Date.class).getTime());
			assertEquals("score 8.5", http("/s2/hello.action?name=bob&id=1", null));
		} finally {
			// Deleting the file keeps it from being loaded at the next start.
			file.delete();
		}
	}

	@Test
	public void listenersStopWhenTheApplicationStops() throws Exception {
		assertPrinted(0, "spring class类重载器启动成功！");
		List<Thread> threads = new ArrayList<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// Collects the DaemonThread listeners and any thread whose stack is inside
			// ServerListener, such as one blocked in accept.
			if (thread.getKey() instanceof DaemonThread || Arrays.toString(thread.getValue()).contains(ServerListener.class.getName())) {
				threads.add(thread.getKey());
			}
		}
		assertTrue(threads.size() >= 3);
		int mark = mark();
		// last: kcatch's classes outlive the reload here, so the new listeners find no files
		WebEntrance.getContext().reload();
		for (Thread thread : threads) {
			thread.join(10000);
			assertFalse(thread + " still runs", thread.isAlive());
		}
		assertPrinted(mark, "welcome~");
		// The switch answers again after the reload, so the port was freed and bound a second
		// time.
		assertEquals("printSql=true", send("printSql=true"));
	}

	private static void write(File file, String beans) throws Exception {
		Files.write(file.toPath(), ("<beans xmlns=\"http://www.springframework.org/schema/beans\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.springframework.org/schema/beans"
				+ " http://www.springframework.org/schema/beans/spring-beans-3.2.xsd\">" + beans).getBytes("UTF-8"));
	}

	@Test
	public void classListenerDropsTheBeansOfAChangedClass() throws Exception {
		File file = new File(classes, "com/code/example/UserDao.class");
		long modified = file.lastModified();
		UserDao before = bean("userDao", UserDao.class);
		try {
			int mark = mark();
			// Moving the timestamp 10 s ahead looks like a change without touching the bytes. The
			// finally block restores it.
			file.setLastModified(modified + 10000);
			assertPrinted(mark, UserDao.class + "的spring缓存已清除！");
			// A different instance shows the cached bean was dropped and created again.
			assertNotSame(before, bean("userDao", UserDao.class));
		} finally {
			file.setLastModified(modified);
		}
	}
}
