package com.code.web;

import static org.junit.Assert.assertTrue;

import com.code.example.ExampleServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.springframework.web.context.support.WebApplicationContextUtils;

/** Starts the example application once for all tests, and keeps what it prints. */
public abstract class ExampleSupport {
	private static ByteArrayOutputStream console;
	private static int port;

	@BeforeClass
	public static synchronized void startExample() throws Exception {
		// JUnit runs @BeforeClass once for each test class. This guard keeps a single server and a
		// single capture for all of them.
		if (console != null) {
			return;
		}
		console = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		// Every byte goes to the capture buffer and also to the real console.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				out.write(b);
			}
		}, true, "UTF-8"));
		// Port 0 lets the system pick a free port, which is then read back from the connector.
		port = ExampleServer.start(0).getConnector().getLocalPort();
	}

	/**
	 * A mark is a length in decoded characters, so since(mark) returns only what was printed after
	 * it.
	 */
	protected static int mark() throws IOException {
		return console.toString("UTF-8").length();
	}

	protected static String since(int mark) throws IOException {
		return console.toString("UTF-8").substring(mark);
	}

	/** Waits up to 15 s for the example to print expected after mark. */
	protected static void assertPrinted(int mark, String expected) throws Exception {
		// 150 tries of 100 ms make the 15 s limit.
		for (int i = 0; i < 150 && !since(mark).contains(expected); i++) {
			Thread.sleep(100);
		}
		assertTrue(expected + " not in:\n" + since(mark), since(mark).contains(expected));
	}

	/** GET, or POST when body is given. */
	protected static String http(String path, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain");
			connection.getOutputStream().write(body.getBytes("UTF-8"));
		}
		InputStream in = connection.getInputStream();
		// With "\\A" as the delimiter, next() returns the whole body. An empty body throws
		// instead.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** Sends one line to the switch port and returns the answer. */
	protected static String send(String line) throws IOException {
		// The switch port is fixed, unlike the HTTP port.
		Socket socket = new Socket("127.0.0.1", 12578);
		try {
			socket.getOutputStream().write((line + "\n").getBytes("UTF-8"));
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
		} finally {
			socket.close();
		}
	}

	protected static <T> T bean(String name, Class<T> type) {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(WebEntrance.getContext().getServletContext()).getBean(name, type);
	}
}
