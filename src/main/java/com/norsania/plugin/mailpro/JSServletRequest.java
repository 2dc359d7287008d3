/*
 * Holds the details of one HTTP request: browser and OS facts, headers, parameters, remote address
 * and request time. It exposes them read-only to Servoy scripts. The fields are protected and have
 * no setters, so only package or subclass code can fill them; the header and parameter maps start
 * empty, so lookups on an unfilled object give null or empty arrays. Each js_ method forwards to
 * its plain getter, except the header lookup, which reads the map directly. getToolTip and
 * getSample supply the script help text, keyed by the method name without the js_ prefix.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JSServletRequest implements IScriptObject {

	protected String browser;
	protected String browserManufacturer;
	protected String browserType;


	/**
	 * Maps each header name to one value; lookups match the key exactly as it was stored.
	 */
	protected HashMap<String, String> headers = new HashMap<String, String>();
	/**
	 * Shares its name with the isMobileDevice() getter, which Java allows because fields and
	 * methods live in separate namespaces.
	 */
	protected boolean isMobileDevice;
	protected String locale;
	protected String osManufacturer;
	protected String osName;
	/**
	 * Maps each parameter name to all of its values, in the array form getParameterValues returns;
	 * getParameter reads only index 0.
	 */
	protected HashMap<String, String[]> parameters = new HashMap<String, String[]>();
	protected String remoteAdr;
	protected String remoteHost;
	/**
	 * A primitive int, so an unfilled object reports port 0 rather than null.
	 */
	protected int remotePort;
	protected String remoteURI;
	/**
	 * The getter returns this same mutable Date object, so a caller that changes it changes the
	 * stored time.
	 */
	protected Date requestDate;
	protected String requestURL;
	protected String userAgent;

	/**
	 *
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes() {
		// Returning null declares no extra script types for this object.
		return null;
	}

	public String getBrowser() {
		return browser;
	}

	public String getBrowserManufacturer() {
		return browserManufacturer;
	}

	public String getBrowserType() {
		return browserType;
	}

	/**
	 * Gives null both for an absent header and for a header stored with a null value.
	 */
	public String getHeader(String name) {
		return headers.get(name);
	}

	/**
	 * Copies the keys of headers into a new array in HashMap iteration order, which is
	 * unspecified; an empty map gives a zero-length array, never null.
	 */
	public String[] getHeaderNames() {
		Set<Map.Entry<String, String>> entrySet = headers.entrySet();
		ArrayList<String> retVal = new ArrayList<String>();
		for (Map.Entry<String, String> entry : entrySet) {
			retVal.add(entry.getKey());
		}
		return retVal.toArray(new String[retVal.size()]);
	}

	public String getLocale() {
		return locale;
	}

	public String getOsManufacturer() {
		return osManufacturer;
	}

	public String getOsName() {
		return osName;
	}

	/**
	 * For a multi-valued parameter only the first value comes back, e.g. {"a","b"} gives "a"; an
	 * absent name gives null. Index 0 is read unchecked, so every stored array needs at least one
	 * element.
	 */
	public String getParameter(String name) {
		String[] param = parameters.get(name);
		if (param == null) {
			return null;
		}
		return param[0];
	}

	/**
	 * Uses the same key-copying approach as getHeaderNames: the order is unspecified and no
	 * parameters yields an empty array.
	 */
	public String[] getParameterNames() {
		Set<Map.Entry<String, String[]>> entrySet = parameters.entrySet();
		ArrayList<String> retVal = new ArrayList<String>();
		for (Map.Entry<String, String[]> entry : entrySet) {
			retVal.add(entry.getKey());
		}
		return retVal.toArray(new String[retVal.size()]);
	}

	/**
	 * IScriptObject hook for a method's parameter names; it returns null for every method, so no
	 * parameter lists are shown for this object's functions.
	 */
	public String[] getParameterNames(String name) {
		return null;
	}

	/**
	 * Callers get the stored array itself, not a copy, so altering its elements alters this
	 * object's data.
	 */
	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	public String getRemoteAdr() {
		return remoteAdr;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public String getRemoteURI() {
		return remoteURI;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public String getRequestURL() {
		return requestURL;
	}

	/**
	 *
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String method) {
		// The method argument is ignored, so every method shows this same example script.
		StringBuffer sb = new StringBuffer();

		sb.append("// in a headless client, receive a JSServletRequest object on arguments[0]\n");
		sb.append("var vRequest = arguments[0];\n");
		sb.append("			\n");
		sb.append("// get a String[] of all parameters of the query\n");
		sb.append("var vAllParameters = vRequest.getParameterNames();\n");
		sb.append("			\n");
		sb.append("// print out parameter names and values\n");
		sb.append("for ( var i = 0 ; i < vAllParameters.length ; i ++ ) {\n");
		sb.append("	// note that a parameter can have more than one value\n");
		sb.append("	// if you are sure a parameter has only one value, you\n");
		sb.append("	// can call vRequest.getParameter(parameterName)\n");
		sb.append("	// else you should use vRequest.getParameterValues(parameterName) to get all values\n");
		// The doubled backslashes emit \' into the script, which escapes the quotes inside the
		// single-quoted JavaScript string.
		sb.append("	application.output('Found parameter with name \\'' + vAllParameters[i] + '\\': ' + vRequest.getParameterValues(vAllParameters[i]).join(';'))\n");
		sb.append("}\n");
		sb.append("			\n");
		sb.append("// if you know which parameter you expect (like an \"id\"),\n");
		sb.append("// you can ask for just that value\n");
		sb.append("var vId = vRequest.getParameter('id')\n");
		sb.append("			\n");
		sb.append("// get request info\n");
		sb.append("application.output('*********************');\n");
		sb.append("application.output('Request received on: ' + vRequest.getRequestDate());\n");
		sb.append("application.output('Request URL was: ' + vRequest.getRequestURL());\n");
		sb.append("application.output('Request received from IP address: ' + vRequest.getRemoteAdr());\n");
		sb.append("application.output('Request received from host: ' + vRequest.getRemoteHost());\n");
		sb.append("// Note: getRemoteHost() will return the IP address if\n");
		sb.append("// enableLookups is set to false in Tomcat\n");
		sb.append("// you can alter server.xml to allow DNS lookups\n");
		sb.append("application.output('User agent: ' + vRequest.getUserAgent());\n");
		sb.append("application.output('Request locale: ' + vRequest.getLocale());\n");
		sb.append("			\n");
		sb.append("// if possible (known to the plugin), output client info\n");
		sb.append("application.output('Client OS is: ' + vRequest.getOsName());\n");
		sb.append("application.output('Client browser is: ' + vRequest.getBrowser());\n");
		sb.append("application.output('Client browser type is: ' + vRequest.getBrowserType());\n");
		sb.append("application.output('Client uses mobile device: ' + vRequest.isMobileDevice());\n");
		sb.append("application.output('*********************');\n");

		return sb.toString();
	}

	/**
	 *
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String method) {
		// Names are the script-visible ones without the js_ prefix; method must be non-null, and
		// an unknown name yields null.
		if (method.equals("getBrowser")) {
			return "Returns the name of the browser, mobile browser, text browser or email client that initiated the request.";
		}
		if (method.equals("getBrowserManufacturer")) {
			return "Returns the manufacturer of the browser that initiated the request.";
		}
		if (method.equals("getBrowserType")) {
			return "Returns the type of the browser that initiated the request. Possible types are \"Browser\", \"Browser (mobile)\", \"Browser (text only)\", \"Email Client\", \"Robot\" or \"unknown\".";
		}
		if (method.equals("getHeader")) {
			return "Returns the value of the specified request header as a String. If the request did not include a header of the specified name, this method returns null. The header name is case insensitive.";
		}
		if (method.equals("getHeaderNames")) {
			return "Returns a String[] array of all the header names this request contains. If the request has no headers, this method returns an empty String[] array.";
		}
		if (method.equals("getLocale")) {
			return "Returns the preferred Locale that the client will accept content in, based on the Accept-Language header. If the client request doesn't provide an Accept-Language header, this method returns the default locale for the server. Returned is the programmatic name of the entire locale, with the language, country and variant separated by underbars, e.g. \"en\", \"de_DE\", \"_GB\", \"en_US_WIN\", \"de__POSIX\", \"fr__MAC\".";
		}
		if (method.equals("getOsManufacturer")) {
			return "Returns the manufacturer of the client's operating system.";
		}
		if (method.equals("getOsName")) {
			return "Returns the name of the client's operating system.";
		}
		if (method.equals("getParameter")) {
			return "Returns the value of a request parameter as a String, or null if the parameter does not exist. Request parameters are extra information sent with the request. For HTTP servlets, parameters are contained in the query string or posted form data. You should only use this method when you are sure the parameter has only one value. If the parameter might have more than one value, use getParameterValues().If you use this method with a multivalued parameter, the value returned is equal to the first value in the array returned by getParameterValues.";
		}
		if (method.equals("getParameterNames")) {
			return "Returns a String[] array containing the names of the parameters contained in this request. If the request has no parameters, the method returns an empty String[] array.";
		}
		if (method.equals("getParameterValues")) {
			return "Returns an array of String objects containing all of the values the given request parameter has, or null if the parameter does not exist. If the parameter has a single value, the array has a length of 1.";
		}
		if (method.equals("getRemoteAdr")) {
			return "Returns the Internet Protocol (IP) address of the client that sent the request.";
		}
		if (method.equals("getRemoteHost")) {
			return "Returns the fully qualified name of the client that sent the request. If the engine cannot or chooses not to resolve the hostname (to improve performance), this method returns the dotted-string form of the IP address. To enable DNS lookups, the enableLookups property in Tomcat has to be set to true;";
		}
		if (method.equals("getRemotePort")) {
			return "Returns the port.";
		}
		if (method.equals("getRemoteURI")) {
			return "Returns the part of this request's URL from the protocol name up to the query string in the first line of the HTTP request.";
		}
		if (method.equals("getRequestDate")) {
			return "Returns the date on which this request occured.";
		}
		if (method.equals("getRequestURL")) {
			return "Reconstructs the URL the client used to make the request. The returned URL contains a protocol, server name, port number, and server path, but it does not include query string parameters.";
		}
		if (method.equals("getUserAgent")) {
			return "Returns the full user-agent String from the request's header.";
		}
		if (method.equals("isMobileDevice")) {
			return "Returns true if the request originated from a mobile device.";
		}
		return null;
	}

	public String getUserAgent() {
		return userAgent;
	}

	/**
	 *
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String method) {
		// No member of this object is reported as deprecated.
		return false;
	}

	public boolean isMobileDevice() {
		return isMobileDevice;
	}

	/**
	 * Each js_ method is the script-visible form of the getter it calls, so a change to a getter
	 * reaches scripts as well.
	 */
	public String js_getBrowser() {
		return getBrowser();
	}

	public String js_getBrowserManufacturer() {
		return getBrowserManufacturer();
	}

	public String js_getBrowserType() {
		return getBrowserType();
	}

	/**
	 * Reads the map directly rather than through getHeader, so a subclass overriding getHeader
	 * would not change what scripts receive.
	 */
	public String js_getHeader(String name) {
		return headers.get(name);
	}

	public String[] js_getHeaderNames() {
		return getHeaderNames();
	}

	public String js_getLocale() {
		return getLocale();
	}

	public String js_getOsManufacturer() {
		return getOsManufacturer();
	}

	public String js_getOsName() {
		return getOsName();
	}

	public String js_getParameter(String name) {
		return getParameter(name);
	}

	public String[] js_getParameterNames() {
		return getParameterNames();
	}

	public String[] js_getParameterValues(String param) {
		return getParameterValues(param);
	}

	public String js_getRemoteAdr() {
		return getRemoteAdr();
	}

	public String js_getRemoteHost() {
		return getRemoteHost();
	}

	public int js_getRemotePort() {
		return getRemotePort();
	}

	public String js_getRemoteURI() {
		return getRemoteURI();
	}

	public Date js_getRequestDate() {
		return getRequestDate();
	}

	public String js_getRequestURL() {
		return getRequestURL();
	}

	public String js_getUserAgent() {
		return getUserAgent();
	}

	public boolean js_isMobileDevice() {
		return isMobileDevice();
	}

	@Override
	public String toString() {
		// Shows only the remote address, and prints "null" when it was never set.
		return new StringBuilder("[JSServletRequest: ").append(remoteAdr).append("]").toString();
	}



}
