package com.norsania.plugin.pdi;

import com.servoy.j2db.server.headlessclient.HeadlessClientFactory;
import com.servoy.j2db.server.headlessclient.ISessionBean;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;

import net.fortuna.ical4j.data.CalendarOutputter;

/**
 * Runs a solution method in a headless client for each GET and writes a returned Calendar as
 * text/calendar.
 */
public class PdiServlet extends HttpServlet implements Servlet
{
	private static final long	serialVersionUID	= -9183771953626709849L;

	/**
	 * Defaults shared by all requests. They are set from server settings or through PdiService.
	 */
	private static String		solution;
	private static String		formName;
	private static String		methodName;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// get all request parameters
		String solution = request.getParameter("solution");
		String formName = request.getParameter("form");
		String methodName = request.getParameter("method");
		String userName = request.getParameter("user");
		String userPass = request.getParameter("pass");
		String methodArgs = request.getParameter("args");
		// id has no short form and is passed to the method as the first argument.
		String userId = request.getParameter("id");

		// check for the parameters
		if (solution == null)
		{
			// now use the short version solutionname
			solution = request.getParameter("s");
			// Lookup order is the long name, then the short name, then the static default. If none
			// is found, the request ends with no body written.
			if (solution == null)
			{
				if (PdiServlet.solution == null)
				{
					System.out.println("no solution given");
					return;
				}
				solution = PdiServlet.solution;
			}
		}

		if (formName == null)
		{
			// now use the short version form
			formName = request.getParameter("f");
			if (formName == null)
			{
				if (PdiServlet.formName == null)
				{
					System.out.println("no form name given");
					return;
				}
				formName = PdiServlet.formName;
			}
		}

		if (methodName == null)
		{
			// use the short version method
			methodName = request.getParameter("m");
			if (methodName == null)
			{
				if (PdiServlet.methodName == null)
				{
					System.out.println("no method name given");
					return;
				}
				methodName = PdiServlet.methodName;
			}
		}

		if (userName == null)
		{
			// use the short version username
			userName = request.getParameter("u");
		}

		if (userPass == null)
		{
			// use the short version password
			userPass = request.getParameter("p");
		}

		if (methodArgs == null)
		{
			// use the short version arguments
			methodArgs = request.getParameter("a");
		}

		try
		{
			ISessionBean sessionBean;
			// Access is anonymous only when both user and pass are absent. With just one of them,
			// the authenticated call receives null for the other.
			if (userName == null && userPass == null)
			{
				// anonymous access
				sessionBean = HeadlessClientFactory.createSessionBean(request, solution);
			}
			else
			{
				// authenticated access
				sessionBean = HeadlessClientFactory.createSessionBean(request, solution, userName, userPass);
			}

			if (sessionBean == null)
			{
				System.out.println("failed to create headless client");
				return;
			}

			HttpSession session = request.getSession();
			// The bean is bound explicitly before it is stored under "pdi_plugin". Every exit
			// after this point removes that attribute.
			HttpSessionBindingEvent bindingEvent = new HttpSessionBindingEvent(session, "Session");
			sessionBean.valueBound(bindingEvent);
			session.setAttribute("pdi_plugin", sessionBean);

			// we have a session - check if we have to set the form
			// (obviously the solution has the desired method too ...)
			if (formName != null)
			{
				// The form is set only when a name is known, and the method then runs on that
				// form.
				boolean isMainFormSet = sessionBean.setMainForm(formName);
				if (!isMainFormSet)
				{
					// this does not make sense and is more likely to be an error
					// return to the caller early
					System.out.println("failed to set main form to " + formName);
					session.removeAttribute("pdi_plugin");
					return;
				}
			}

			// hand the parameters to the method and wait for a result
			Object result = sessionBean.executeMethod(formName, methodName, new Object[] { userId, methodArgs });

			// report a missing result
			if (result == null)
			{
				System.out.println("received no result from method");
			}

			// finally process and send result ...
			// set the content type of the response
			response.setContentType("text/calendar");
			CalendarOutputter output = new CalendarOutputter();

			// Any other result, including null, leaves a text/calendar response with an empty
			// body.
			if (result instanceof Calendar)
			{
				Calendar retval = (Calendar) result;
				net.fortuna.ical4j.model.Calendar calendar = retval.getCalendar();
				output.output(calendar, response.getOutputStream());
			}

			// end the session
			// break the session in any case otherwise there will be a very high risk of orphaned
			// sessions ...
			session.removeAttribute("pdi_plugin");
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			// getSession(false) keeps an error from creating a new session just to clean it up.
			HttpSession session = request.getSession(false);
			if (session != null)
			{
				session.removeAttribute("pdi_plugin");
			}
		}
	}

	/**
	 * @param solution
	 *            the solution to set
	 */
	protected static void setSolution(String solution)
	{
		PdiServlet.solution = solution;
	}

	/**
	 * @param formName
	 *            the formName to set
	 */
	protected static void setFormName(String formName)
	{
		PdiServlet.formName = formName;
	}

	/**
	 * @param methodName
	 *            the methodName to set
	 */
	protected static void setMethodName(String methodName)
	{
		PdiServlet.methodName = methodName;
	}

	protected static String getSolution()
	{
		return solution;
	}

	protected static String getFormName()
	{
		return formName;
	}

	protected static String getMethodName()
	{
		return methodName;
	}
}
