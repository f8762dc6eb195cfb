/*
 * Wraps a path inside the web app and forwards requests to it through the request's dispatcher;
 * getRealUrl returns that same path unchanged.
 */
package org.renvavik.ajax.rpc.view;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * forward of an @AjaxForwards method to a path inside the web app
 */
public class AjaxForward {
	private String path;

	public AjaxForward(HttpServletRequest request, HttpServletResponse response, String name, String path) {
		this.path = path;
	}

	public void forward(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The response must not be committed yet, or the servlet container rejects the forward.
		request.getRequestDispatcher(path).forward(request, response);
	}

	public String getRealUrl() {
		return path;
	}
}
