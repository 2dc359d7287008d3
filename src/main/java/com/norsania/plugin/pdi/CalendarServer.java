package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.rmi.RemoteException;

/**
 * Represents a HTTP server to serve PDIs (PIM Data Interchanges).
 */
public class CalendarServer implements IScriptObject
{

	/**
	 * Every call goes through the service held by PdiProvider. A RemoteException is logged, and
	 * getters then return null.
	 */
	private PdiService getService()
	{
		return PdiProvider.getService();
	}
	
	
	/**
	 * Starts the server
	 *
	 */
	public void js_startServer() {
		// Failures to start are only logged; the script gets no indication.
		try {
			getService().startServlet();
		} catch (RemoteException e) {
			Debug.error(e);
		}
	}
	
	/**
	 * Stops the server.
	 *
	 */
	public void js_stopServer() {
		try {
			getService().stopServlet();
		} catch (RemoteException e) {
			Debug.error(e);
		}
		
	}
	
	/**
	 * Set the form name to be used.
	 * 
	 * @param formName The name of the form to be used to load the record in.
	 */
	public void js_setFormName(String formName) {
		try {
			getService().setForm(formName);
		} catch (RemoteException e) {
			Debug.error(e);
		}
	}
	
	/**
	 * Returns the form name used.
	 * 
	 * @return The name of the form used to load the record in.
	 */
	public String js_getFormName() {
		try {
			return getService().getForm();
		} catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}
	
	
	/**
	 * Set the method name to be used.
	 * 
	 * @param method The name of the method to be used to process the PDI.
	 */
	public void js_setMethodName(String method) {
		try {
			getService().setMethod(method);
		} catch (RemoteException e) {
			Debug.error(e);
		}
	}
	
	/**
	 * Returns the solution name used.
	 * 
	 * @return The name of the solution used to load the record in.
	 */
	public String js_getSolutionName() {
		try {
			return getService().getSolution();
		} catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Set the solution name to be used.
	 * 
	 * @param solution The name of the solution to be used to load the record in.
	 */
	public void js_setSolutionName(String solution) {
		try {
			getService().setSolution(solution);
		} catch (RemoteException e) {
			Debug.error(e);
		}
	}
	
	/**
	 * Returns the method name used.
	 * 
	 * @return The name of the method used to process the PDI.
	 */
	public String js_getMethodName() {
		try {
			return getService().getMethod();
		} catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}
	
	
	/**
	 * Returns a String with a sample URL using your settings, or null, if there's an error.
	 * 
	 * @return A String with a sample URL using your settings, or null, if there's an error.
	 */
	public String js_getSampleUrl() {
		// The path is appended to the server URL, with a slash added if needed so the segment is
		// not glued to the host or port.
		String url = PdiProvider.application.getServerURL().toString();
		if (url == null) return null;
		if (!url.endsWith("/")) url += "/";
		url += "servoy-service/pdi_plugin";
		
		// the first query parameter starts with '?', all following ones with '&'
		String separator = "?";
		// A placeholder parameter is added only for settings that are still unset. With none set
		// the result ends in
		// "pdi_plugin?solution=yourSolutionName&form=yourFormName&method=yourMethodName&id=yourId&args=...".
		// With all three set it ends in "pdi_plugin?id=yourId&args=...".
		if (js_getSolutionName() == null  || js_getSolutionName().equals("")) {
			url += separator + "solution=yourSolutionName";
			separator = "&";
		}
		if (js_getFormName() ==  null || js_getFormName().equals("")) {
			url += separator + "form=yourFormName";
			separator = "&";
		}
		if (js_getMethodName() ==  null || js_getMethodName().equals("")) {
			url += separator + "method=yourMethodName";
			separator = "&";
		}
		// id is always present, so args can always follow with '&'.
		url += separator + "id=yourId";
		url += "&args=yourCommaSeparatedMethodArgsList";
		return url;
	}
	

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String methodName)
	{
		return null;
	}

	public String getSample(String methodName)
	{
		return null;
	}

	public String getToolTip(String methodName)
	{
		// Keys are the script property or method names, for example "formName" covering both the
		// getter and the setter.
		if (methodName.equals("formName")) {
			return "Gets / Sets the form name to be used.";
		} else if (methodName.equals("solutionName")) {
			return "Gets / Sets the solution name to be used.";
		} else if (methodName.equals("methodName")) {
			return "Gets / Sets the method name to be used.";
		} else if (methodName.equals("startServer")) {
			return "Starts the Calendar server.";
		} else if (methodName.equals("stopServer")) {
			return "Stops the Calendar server.";
		} else if (methodName.equals("getSampleUrl")) {
			return "Returns a String with a sample URL reflecting your settings.";
		}
		return null;
	}

	public boolean isDeprecated(String methodName)
	{
		return false;
	}

}
