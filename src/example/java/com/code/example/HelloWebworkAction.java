/*
 * Reuses HelloAction's setters and answer, taking the servlet context and response from WebWork's
 * ServletActionContext instead of Struts 2's.
 */
package com.code.example;

import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.xwork.Action;

import java.io.IOException;

/** WebWork action */
public class HelloWebworkAction extends HelloAction implements Action {

	public String execute() throws IOException {
		return answer(ServletActionContext.getServletContext(), ServletActionContext.getResponse());
	}
}
