/*
 * Runs a configured scripting method for each HTTP GET or POST and writes the method's result back
 * as the response body. Each request gets a new headless client session bean for `solution`. The
 * bean is bound to the HTTP session under "tracker", and the main form is set when `formName` is
 * given. `methodName` is then called with a `JSServletRequest` built by `fillJsServletRequest`.
 * The three protected setters must run before requests arrive, because `doGet` reads those fields
 * on every call.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.server.headlessclient.HeadlessClientFactory;
import com.servoy.j2db.server.headlessclient.ISessionBean;
import com.servoy.j2db.util.Debug;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;

import nl.bitwalker.useragentutils.Browser;
import nl.bitwalker.useragentutils.OperatingSystem;
import nl.bitwalker.useragentutils.UserAgent;

public class MailingTrackerServlet extends HttpServlet implements Servlet {

	private static final long serialVersionUID = -9183771953626709849L;

	/**
	 * These three fields are shared by all requests. When `formName` is null, the main-form step
	 * is skipped and null is passed as the form to `executeMethod`.
	 */
	private String solution;
	private String formName;
	private String methodName;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		try {
			// When no bean can be created, the error is logged and the response is left empty.
			ISessionBean sessionBean = HeadlessClientFactory.createSessionBean(request, solution);
			if (sessionBean == null) {
				Debug.error("Failed to create headless client with solution " + solution);
				return;
			}

			JSServletRequest jsRequest = new JSServletRequest();
			fillJsServletRequest(jsRequest, request);

			// `getSession()` creates an HTTP session if the request has none.
			HttpSession session = request.getSession();
			HttpSessionBindingEvent bindingEvent = new HttpSessionBindingEvent(session, "Session");
			// The bean is told it is bound before it is stored. The "tracker" attribute is removed
			// again both when setting the main form fails and after the method call.
			sessionBean.valueBound(bindingEvent);
			session.setAttribute("tracker", sessionBean);

			if (formName != null) {
				boolean isMainFormSet = sessionBean.setMainForm(formName);
				if (!isMainFormSet) {
					Debug.error("Failed to set main form to " + formName);
					session.removeAttribute("tracker");
					return;
				}
			}

			Object result = null;
			// Locking on the bean keeps calls on that bean one at a time. The finally block clears
			// "tracker" even when the method throws.
			synchronized (sessionBean) {
				try {
					result = sessionBean.executeMethod(formName, methodName, new Object[] { jsRequest });
				} finally {
					session.removeAttribute("tracker");
				}
			}

			// A null result leaves the body empty. `getBytes()` encodes with the platform default
			// charset.
			if (result != null) {
				ServletOutputStream oStream = response.getOutputStream();
				String resultString = result.toString();
				oStream.write(resultString.getBytes());
			}
		} catch (Exception e) {
			// Only the exception message is logged, and nothing is rethrown to the container.
			Debug.error("Error in MailPro servlet: " + e.getMessage());
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// POST goes through exactly the same path as GET.
		doGet(req, resp);
	}

	private void fillJsServletRequest(JSServletRequest jsRequest, HttpServletRequest request) {
		// Copies request details into plain fields that the scripting method receives as its only
		// argument.
		jsRequest.requestDate = new Date();
		jsRequest.remoteAdr = request.getRemoteAddr();
		jsRequest.remoteHost = request.getRemoteHost();
		jsRequest.remotePort = request.getRemotePort();
		jsRequest.remoteURI = request.getRequestURI();
		jsRequest.requestURL = request.getRequestURL().toString();
		if (request.getLocale() != null)
			jsRequest.locale = request.getLocale().toString();

		@SuppressWarnings("unchecked")
		Enumeration<String> headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String headerName = headerNames.nextElement();
			// `getHeader` returns only the first value of a header that is sent more than once.
			jsRequest.headers.put(headerName, request.getHeader(headerName));
		}

		@SuppressWarnings("unchecked")
		Enumeration<String> parameterNames = request.getParameterNames();
		while (parameterNames.hasMoreElements()) {
			String paramName = parameterNames.nextElement();
			// `getParameterValues` keeps every value of a repeated name, so ?a=1&a=2 stores
			// ["1","2"].
			jsRequest.parameters.put(paramName, request.getParameterValues(paramName));
		}

		// The user-agent, browser and OS fields are filled only when a user-agent header is
		// present; otherwise they keep their defaults.
		if (request.getHeader("user-agent") != null) {
			jsRequest.userAgent = request.getHeader("user-agent");
			UserAgent ua = UserAgent.parseUserAgentString(jsRequest.userAgent);
			Browser browser = ua.getBrowser();
			if (browser != null) {
				jsRequest.browser = ua.getBrowser().getName();
				jsRequest.browserManufacturer = ua.getBrowser().getManufacturer().getName();
				jsRequest.browserType = ua.getBrowser().getBrowserType().getName();
			}
			OperatingSystem os = ua.getOperatingSystem();
			if (os != null) {
				jsRequest.osName = ua.getOperatingSystem().getName();
				jsRequest.osManufacturer = ua.getOperatingSystem().getManufacturer().getName();
				jsRequest.isMobileDevice = ua.getOperatingSystem().isMobileDevice();
			}
		}
	}

	/**
	 * Sets the solution that is loaded in the headless client handling the request.
	 * 
	 * @param solution
	 */
	protected void setSolution(String solution) {
		this.solution = solution;
	}

	/**
	 * Sets form which answers the request.
	 * 
	 * @param formName
	 */
	protected void setFormName(String formName) {
		this.formName = formName;
	}

	/**
	 * Sets method which answers the request.
	 * 
	 * @param methodName
	 */
	protected void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
