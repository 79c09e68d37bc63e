package com.code.common.socket.server;

import com.code.common.Switch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 开关服务: 每行 name=value 设置 Switch 中同名的开关, 并回复其当前值; 只听本机
 */
public class ServerListener {
	private volatile ServerSocket server;

	public void startService(int port) {
		try {
			// Binding to the loopback address means only this machine can reach the port. The 50
			// is the backlog of pending connections.
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			while (true) {
				Socket socket = server.accept();
				try {
					serve(socket);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					socket.close();
				}
			}
		} catch (IOException e) {
			// stopService closing the socket makes accept throw, so that normal stop is not
			// printed. Other failures are printed, including a failed bind, where server stays
			// null.
			if (server == null || !server.isClosed()) {
				e.printStackTrace();
			}
		}
	}

	/** 关闭端口, startService 随之结束 */
	public void stopService() throws IOException {
		if (server != null) {
			server.close();
		}
	}

	private void serve(Socket socket) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				socket.getInputStream(), "UTF-8"));
		// Autoflush sends each answer as soon as it is printed.
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(
				socket.getOutputStream(), "UTF-8"), true);
		String line;
		while ((line = reader.readLine()) != null) {
			writer.println(set(line.trim()));
		}
	}

	private String set(String line) {
		// A line without "=" makes pair[1] throw, and so does a field that is not boolean. Both
		// are answered "error: " plus the line. Any value except "true", in any case, sets false.
		String[] pair = line.split("=", 2);
		try {
			Field field = Switch.class.getField(pair[0].trim());
			field.setBoolean(null, Boolean.valueOf(pair[1].trim()));
			return field.getName() + "=" + field.getBoolean(null);
		} catch (Exception e) {
			return "error: " + line;
		}
	}
}
