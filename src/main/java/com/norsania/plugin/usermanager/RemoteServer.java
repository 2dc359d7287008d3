/*
 * A serializable snapshot of the server's Java environment, plus fields for server settings and
 * statistics. Fields with initializers read system properties and the Runtime when the object is
 * constructed, and the class never refreshes them. The other fields keep their Java defaults (null
 * or 0) until assigned. The class has no methods, so callers read and write the fields directly.
 */
package com.norsania.plugin.usermanager;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class RemoteServer implements Serializable
{

	private static final long serialVersionUID = 1L;
	public long availableProcessors = Runtime.getRuntime().availableProcessors();
	public String fileEncoding = System.getProperty("file.encoding");
	public String fileSeparator = System.getProperty("file.separator");
	/**
	 * Memory values are in bytes, taken at construction time.
	 */
	public long freeMemory = Runtime.getRuntime().freeMemory();
	/**
	 * These three host fields are package-private, unlike the public fields, so only code in this
	 * package can reach them.
	 */
	String hostAddress;
	String hostIdentifier;
	String hostName;
	public String ipAddress;
	public Object[] ipAddresses;
	public String javaClassPath = System.getProperty("java.class.path");
	public String javaClassVersion = System.getProperty("java.class.version");
	public String javaHome = System.getProperty("java.home");
	public String javaVendor = System.getProperty("java.vendor");
	public String javaVendorUrl = System.getProperty("java.vendor.url");
	public String javaVersion = System.getProperty("java.version");
	public String language = System.getProperty("user.language");
	public String lineSeperator = System.getProperty("line.separator");
	public String locale = Locale.getDefault().getDisplayName();
	public String macAddress;
	public long maxMemory = Runtime.getRuntime().maxMemory();
	public Number maxSmartClientIdleTime;
	public Number maxWebClientIdleTime;
	public int numberOfConnectedClients;
	public String osArchitecture = System.getProperty("os.arch");
	public String osName = System.getProperty("os.name");
	public String osVersion = System.getProperty("os.version");
	public String pathSeparator = System.getProperty("path.separator");
	public String region = System.getProperty("user.region");
	public int rmiRegistryPort;
	public String servoyDirectory;
	public String servoyVersion;
	public Date startTime;
	public String systemUserName = System.getProperty("user.name");
	public String timezone = System.getProperty("user.timezone");
	public long totalMemory = Runtime.getRuntime().totalMemory();
	public String userDir = System.getProperty("user.dir");
	public String userHome = System.getProperty("user.home");
	public int webServerPort;
	public String[] webServices;

}
