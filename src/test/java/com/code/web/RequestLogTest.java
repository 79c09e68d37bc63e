package com.code.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.code.web.struts2.ActionProxyWrap;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionProxyFactory;

import java.util.HashMap;

import org.apache.struts2.dispatcher.Dispatcher;
import org.junit.Test;

public class RequestLogTest extends ExampleSupport {

	@Test
	public void strutsProxyFactoryLogsEachAction() throws Exception {
		int mark = mark();
		assertEquals("score 8.5", http("/s2/hello.action?name=bob&id=1", null));
		// The SQL line comes straight before the action line, so the action is logged after it has
		// run.
		assertPrinted(mark, "> select score from users where name='bob' and id=1\n[action] /s2/hello.action name=[bob] id=[1] ");
	}

	@Test
	public void interceptWrapRunsAndLogsItsAction() throws Exception {
		// With this property false, plain actions must not be logged and only the intercepted
		// action is. It is cleared in the finally block so other tests keep the default.
		System.setProperty("kcatch.struts", "false");
		try {
			int mark = mark();
			assertEquals("score 8.5", http("/s2/hello.action?name=bob&id=1", null));
			assertEquals("score 8.5", http("/s2/intercepted.action?name=bob&id=1", null));
			assertPrinted(mark, "[action] /s2/intercepted.action name=[bob] id=[1] ");
			assertFalse(since(mark).contains("[action] /s2/hello.action"));
		} finally {
			System.clearProperty("kcatch.struts");
		}
	}

	@Test
	public void webworkFilterLogsEachRequest() throws Exception {
		int mark = mark();
		assertEquals("score 8.5", http("/ww/hello.action?name=bob&id=1", null));
		assertPrinted(mark, "[action] /ww/hello.action name=[bob] id=[1] ");
	}

	@Test
	public void dwrFilterLogsEachCall() throws Exception {
		int mark = mark();
		// A DWR plain call body: one key=value per line, with the parameter typed as string:bob.
		String call = "callCount=1\nc0-scriptName=Greeting\nc0-methodName=hello\nc0-id=0\nc0-param0=string:bob\n"
				+ "batchId=0\ninstanceId=0\npage=/\nscriptSessionId=\n";
		assertTrue(http("/dwr/call/plaincall/Greeting.hello.dwr", call).contains("\"hello bob\""));
		assertPrinted(mark, "[action] /dwr/call/plaincall/Greeting.hello.dwr ");
	}

	@Test
	public void actionProxyWrapAnswersWhatTheProxyAnswers() throws Exception {
		// A separate Dispatcher on the same servlet context supplies the ActionProxyFactory under
		// test.
		Dispatcher dispatcher = new Dispatcher(WebEntrance.getContext().getServletContext(), new HashMap<String, String>());
		dispatcher.init();
		ActionProxyFactory factory = dispatcher.getContainer().getInstance(ActionProxyFactory.class);
		ActionProxy named = factory.createActionProxy("/s2", "hello", "execute", new HashMap<String, Object>(), false, true);
		assertTrue(named instanceof ActionProxyWrap);
		assertTrue(named.isMethodSpecified());
		// With no method given, the wrapped proxy must report false, just as the proxy would.
		assertFalse(factory.createActionProxy("/s2", "hello", null, new HashMap<String, Object>(), false, true).isMethodSpecified());
	}
}
