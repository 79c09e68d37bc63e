/*
 * Struts 2 sets name and id through the setters, then execute passes the current servlet context
 * and response to answer. answer looks up the userDao bean and writes its score as plain text.
 */
package com.code.example;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletResponse;

import org.apache.struts2.ServletActionContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/** Struts 2 action */
public class HelloAction {
	private String name;
	private int id;

	public void setName(String name) {
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String execute() throws IOException {
		return answer(ServletActionContext.getServletContext(), ServletActionContext.getResponse());
	}

	/** Answers with the score that the example's DAO finds. */
	protected String answer(ServletContext servletContext, ServletResponse response) throws IOException {
		// getRequiredWebApplicationContext throws if no Spring root context is registered in the
		// servlet context.
		UserDao dao = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext).getBean("userDao", UserDao.class);
		// When no user matches, findScore gives null and the text reads "score null".
		response.getWriter().print("score " + dao.findScore(name, id));
		return "none";
	}
}
