package com.code.example;

import java.io.File;

import org.apache.catalina.core.StandardContext;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.ContextConfig;
import org.apache.catalina.startup.Tomcat;

/**
 * The example application that loads kcatch: Tomcat 7 serving target/example, exploded, on localhost.
 */
public class ExampleServer {

	public static Tomcat start(int port) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		tomcat.setPort(port);
		tomcat.getConnector().setAttribute("address", "127.0.0.1");
		StandardContext context = new StandardContext();
		context.setPath("");
		context.setDocBase(new File("target/example").getAbsolutePath());
		context.addLifecycleListener(new ContextConfig());
		// one class loader for kcatch, the example and Spring, as with kcatch's jar in WEB-INF/lib
		WebappLoader loader = new WebappLoader(ExampleServer.class.getClassLoader());
		loader.setDelegate(true);
		context.setLoader(loader);
		tomcat.getHost().addChild(context);
		tomcat.start();
		return tomcat;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("port", 8080)).getServer().await();
	}
}
