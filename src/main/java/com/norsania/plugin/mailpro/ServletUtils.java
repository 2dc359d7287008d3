/*
 * Exposes user-agent parsing to scripts: the list methods turn the library's browser, browser
 * type, manufacturer and operating-system enums into arrays of display names, and the
 * FromUserAgent methods parse one user-agent string and return a single name or flag. No state is
 * kept besides the lazily created instance. The IScriptObject methods supply the sample script and
 * tooltips.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;

import nl.bitwalker.useragentutils.Browser;
import nl.bitwalker.useragentutils.BrowserType;
import nl.bitwalker.useragentutils.Manufacturer;
import nl.bitwalker.useragentutils.OperatingSystem;

public class ServletUtils implements IScriptObject {
	/**
	 * Created on the first getServletUtils call and reused after that.
	 */
	private static ServletUtils utils;

	public static ServletUtils getServletUtils() {
		if (utils == null)
			utils = new ServletUtils();
		return utils;
	}

	/**
	 * Copies each enum constant's name in declaration order, so the array length equals the number
	 * of constants.
	 */
	public String[] js_getAllBrowserTypes() {
		BrowserType[] types = BrowserType.values();
		String[] result = new String[types.length];
		for (int i = 0; i < types.length; i++) 
			result[i] = types[i].getName();
		return result;
	}

	/**
	 * Same name copy as above, for each Browser constant; these are the names
	 * js_getBrowserFromUserAgent can return.
	 */
	public String[] js_getAllBrowsers() {
		Browser[] types = Browser.values();
		String[] result = new String[types.length];
		for (int i = 0; i < types.length; i++) 
			result[i] = types[i].getName();
		return result;
	}

	/**
	 * Same copy for the Manufacturer constants.
	 */
	public String[] js_getAllManufacturers() {
		Manufacturer[] types = Manufacturer.values();
		String[] result = new String[types.length];
		for (int i = 0; i < types.length; i++) 
			result[i] = types[i].getName();
		return result;
	}

	/**
	 * These names match the results of js_getOsNameFromUserAgent, which also returns an
	 * OperatingSystem constant's name.
	 */
	public String[] js_getAllOperatingSystems() {
		OperatingSystem[] types = OperatingSystem.values();
		String[] result = new String[types.length];
		for (int i = 0; i < types.length; i++) 
			result[i] = types[i].getName();
		return result;
	}

	/**
	 * Parses the whole string on each call; nothing is cached, so the three browser lookups each
	 * parse separately.
	 */
	public String js_getBrowserFromUserAgent(String agent) {
		Browser b = Browser.parseUserAgentString(agent);
		return b.getName();
	}

	/**
	 * Goes from the parsed Browser to its type and returns that type's name.
	 */
	public String js_getBrowserTypeFromUserAgent(String agent) {
		Browser b = Browser.parseUserAgentString(agent);
		return b.getBrowserType().getName();
	}

	public String js_getBrowserManufacturerFromUserAgent(String agent) {
		Browser b = Browser.parseUserAgentString(agent);
		return b.getManufacturer().getName();
	}

	/**
	 * Operating-system lookups use the OperatingSystem parser, separate from the Browser parser
	 * above.
	 */
	public String js_getOsManufacturerFromUserAgent(String agent) {
		OperatingSystem os = OperatingSystem.parseUserAgentString(agent);
		return os.getManufacturer().getName();
	}

	public String js_getOsNameFromUserAgent(String agent) {
		OperatingSystem os = OperatingSystem.parseUserAgentString(agent);
		return os.getName();
	}

	/**
	 * The mobile flag comes from the detected operating system, not from the browser.
	 */
	public boolean js_getIsMobileDeviceFromUserAgent(String agent) {
		OperatingSystem os = OperatingSystem.parseUserAgentString(agent);
		return os.isMobileDevice();
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes() {
		// Null declares no extra returned types.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String arg0) {
		// No parameter names are given for any method.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String method) {
		// The same sample is returned for every method name; it calls each script method once
		// against a fixed sample user-agent string.
		StringBuffer sb = new StringBuffer();
		sb.append("// Get ServletUtils\n");
		sb.append("var vUtils = plugins.MailPro.getServletUtils();\n");
		sb.append("\t\t\t\n");
		sb.append("// Get all known browsers\n");
		sb.append("var vBrowsers = vUtils.getAllBrowsers();\n");
		sb.append("// Get all browser types\n");
		sb.append("var vBrowserTypes = vUtils.getAllBrowserTypes();\n");
		sb.append("// Get all browser or operating system manufacturers\n");
		sb.append("var vManufacturers = vUtils.getAllManufacturers();\n");
		sb.append("// Get all known operating systems\n");
		sb.append("var vOsNames = vUtils.getAllOperatingSystems();\n");
		sb.append("\t\t\t\n");
		sb.append("// Sample user agent String\n");
		sb.append("var vUserAgent = 'Mozilla/5.0 (iPod; U; CPU iPhone OS 4_1 like Mac OS X; en-us) AppleWebKit/532.9 (KHTML, like Gecko) Version/4.0.5 Mobile/8B117 Safari/6531.22.7';\n");
		sb.append("\t\t\t\n");
		sb.append("// Get browser name\n");
		sb.append("var vBrowser = vUtils.getBrowserFromUserAgent(vUserAgent);\n");
		sb.append("// get browser manufacturer\n");
		sb.append("var vBrowserManufacturer = vUtils.getBrowserManufacturerFromUserAgent(vUserAgent);\n");
		sb.append("// get browser type\n");
		sb.append("var vBrowserType = vUtils.getBrowserTypeFromUserAgent(vUserAgent);\n");
		sb.append("// get os manufacturer\n");
		sb.append("var vOsManufacturer = vUtils.getOsManufacturerFromUserAgent(vUserAgent);\n");
		sb.append("// get os name\n");
		sb.append("var vOsName = vUtils.getOsNameFromUserAgent(vUserAgent);\n");
		sb.append("// get isMobileDevice\n");
		sb.append("var vIsMobile = vUtils.getIsMobileDeviceFromUserAgent(vUserAgent);\n");
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String method) {
		// Matches script names without the js_ prefix; unknown names return null, and a null
		// argument throws NullPointerException.
		if (method.equals("getAllBrowsers")) {
			return "Returns a String[] array with all browsers known to the plugin.";
		}
		if (method.equals("getAllBrowserTypes")) {
			return "Returns a String[] array with all browser types known to the plugin.";
		}
		if (method.equals("getAllManufacturers")) {
			return "Returns a String[] array with all browser or operating system manufacturers known to the plugin.";
		}
		if (method.equals("getAllOperatingSystems")) {
			return "Returns a String[] array with all operating systems known to the plugin.";
		}
		if (method.equals("getBrowserFromUserAgent")) {
			return "Returns the name of the Browser from a user-agent String.";
		}
		if (method.equals("getBrowserTypeFromUserAgent")) {
			return "Returns type of browser from a user-agent String.";
		}
		if (method.equals("getBrowserManufacturerFromUserAgent")) {
			return "Returns the manufacturer name of the browser from a user-agent String.";
		}
		if (method.equals("getOsManufacturerFromUserAgent")) {
			return "Returns the manufacturer name of the operating system from a user-agent String.";
		}
		if (method.equals("getOsNameFromUserAgent")) {
			return "Returns the name of the operating system from a user-agent String.";
		}
		if (method.equals("getIsMobileDeviceFromUserAgent")) {
			return "Returns true if the browser is from a mobile device.";
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String arg0) {
		// No method is reported as deprecated.
		return false;
	}

}
