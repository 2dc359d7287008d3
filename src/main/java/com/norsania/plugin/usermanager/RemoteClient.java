/*
 * A serializable record of one connected client: identity, host and network data, session times
 * and idle limits set through setters, plus a snapshot of the Java environment. The environment
 * and memory fields are filled from system properties and the Runtime when the object is
 * constructed, in whichever JVM creates it, and nothing here refreshes them afterwards.
 * Serialization then carries those captured values to the receiving side. Setters for time values
 * take epoch milliseconds and store them as Date objects.
 */
package com.norsania.plugin.usermanager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class RemoteClient implements Serializable
{
	private static final long serialVersionUID = 1l;
	/**
	 * Public as well as reachable through its getter and setter, so it can be read or replaced
	 * directly.
	 */
	public String clientId; 
	private String hostName;
	private String hostAddress;
	private String ipAddress;
	private Object[] ipAddresses;
	private String userName;
	private String userUid;
	private String solutionName;
	protected String servoyVersion;
	private String applicationType;
	protected String macAddress;
	/**
	 * Defaults to false, and only setIsAlive changes it.
	 */
	private boolean isAlive;
	/**
	 * Starts as the construction time in milliseconds until setLastUpdate overwrites it.
	 */
	private long lastUpdate = Calendar.getInstance().getTimeInMillis();
	/**
	 * Public and with no default, so it is null until set.
	 */
	public Number maxIdleTime;
	/**
	 * idle, login and solutionOpened stay null until their setters run.
	 */
	private Date idle;
	
	private Date login;
	private Date solutionOpened;
	private String hostIdentifier;
	
	/*Additional info to simple store if needed and where they came from*/
	private String[] additionalInfo;

	/**
	 * Captured once at construction, so the values describe the JVM that built this object, not
	 * the one that later reads it.
	 */
	private String systemUserName = System.getProperty("user.name");
	private String userDir = System.getProperty("user.dir");
	private String userHome = System.getProperty("user.home");
	private String javaClassPath = System.getProperty("java.class.path");
	private String javaClassVersion = System.getProperty("java.class.version");
	private String javaHome = System.getProperty("java.home");
	private String javaVendor = System.getProperty("java.vendor");
	private String javaVendorUrl = System.getProperty("java.vendor.url");
	private String javaVersion = System.getProperty("java.version");
	private String fileEncoding = System.getProperty("file.encoding");
	private String language = System.getProperty("user.language");
	private String region = System.getProperty("user.region");
	private String timezone = System.getProperty("user.timezone");
	private String fileSeparator = System.getProperty("file.separator");
	private String lineSeperator = System.getProperty("line.separator");
	private String osArchitecture = System.getProperty("os.arch");
	private String osName = System.getProperty("os.name");
	private String osVersion = System.getProperty("os.version");
	private String pathSeparator = System.getProperty("path.separator");
	private String locale = Locale.getDefault().getDisplayName();
	/**
	 * Memory figures are in bytes and reflect the moment of construction; later reads return the
	 * same numbers.
	 */
	private long totalMemory = java.lang.Runtime.getRuntime().totalMemory();
	/**
	 * Stored as a long, though the Runtime returns an int.
	 */
	private long availableProcessors = java.lang.Runtime.getRuntime().availableProcessors();
	private long freeMemory = java.lang.Runtime.getRuntime().freeMemory();
	private long maxMemory = java.lang.Runtime.getRuntime().maxMemory();
	private String tmpdir = System.getProperty("java.io.tmpdir");
	
	/**
	 * Each instance starts with its own empty map. getHashMap returns this same map, so changes a
	 * caller makes to it show up in the object.
	 */
	private HashMap hashMap = new HashMap();
	
	public RemoteClient(){}
	
	public RemoteClient(String clientId)
	{
		this.clientId = clientId;
	}	
	
	public String getApplicationType()
	{
		return this.applicationType;
	}
	
	public long getAvailableProcessors()
	{
		return this.availableProcessors;
	}
	
	public String getClientId()
	{
		return this.clientId;
	}
	
	public String getFileEncoding()
	{
		return this.fileEncoding;
	}
	
	public String getFileSeparator()
	{
		return this.fileSeparator;
	}
	
	public long getFreeMemory()
	{
		return this.freeMemory;
	}
	
	public HashMap getHashMap()
	{
		return this.hashMap;
	}
	
	public String getHostAddress()
	{
		return this.hostAddress;
	}
	
	public String getHostIdentifier()
	{
		return this.hostIdentifier;
	}
	
	public String getHostName()
	{
		return this.hostName;
	}
	
	public Date getIdle()
	{
		return this.idle;
	}
	
	public String getIpAddress()
	{
		return this.ipAddress;
	}
	
	public Object[] getIpAddresses()
	{
		return this.ipAddresses;
	}
	
	public String getJavaClassPath()
	{
		return this.javaClassPath;
	}
	
	public String getJavaClassVersion()
	{
		return this.javaClassVersion;
	}
	
	public String getJavaHome()
	{
		return this.javaHome;
	}
	
	public String getJavaVendor()
	{
		return this.javaVendor;
	}
	
	public String getJavaVendorUrl()
	{
		return this.javaVendorUrl;
	}
	
	public String getJavaVersion()
	{
		return this.javaVersion;
	}
	
	public String getLanguage()
	{
		return this.language;
	}
	
	public long getLastUpdate()
	{
		return this.lastUpdate;
	}
	
	public String getLineSeperator()
	{
		return this.lineSeperator;
	}
	
	public String getLocale()
	{
		return this.locale;
	}
	
	public Date getLogin()
	{
		return this.login;
	}
	
	public String getMacAddress()
	{
		return this.macAddress;
	}
	
	public Number getMaxIdleTime()
	{
		return this.maxIdleTime;
	}
	
	public long getMaxMemory()
	{
		return this.maxMemory;
	}
	
	public String getOsArchitecture()
	{
		return this.osArchitecture;
	}
	
	public String getOsName()
	{
		return this.osName;
	}
	
	public String getOsVersion()
	{
		return this.osVersion;
	}
	
	public String getPathSeparator()
	{
		return this.pathSeparator;
	}
	
	public String getRegion()
	{
		return this.region;
	}
	
	public String getServoyVersion()
	{
		return this.servoyVersion;
	}
	
	public String getSolutionName()
	{
		return this.solutionName;
	}
	
	public Date getSolutionOpened()
	{
		return this.solutionOpened;
	}
	
	public String getSystemUserName() 
	{
		return systemUserName;
	}

	public String getTmpdir()
	{
		return tmpdir;
	}

	public String getTimezone()
	{
		return this.timezone;
	}
	
	public long getTotalMemory()
	{
		return this.totalMemory;
	}
	
	public String getUserDir()
	{
		return this.userDir;
	}
	
	public String getUserHome()
	{
		return this.userHome;
	}
	
	public String getUserName()
	{
		return this.userName;
	}
	
	public String getUserUid()
	{
		return this.userUid;
	}
	
	public boolean isAlive()
	{
		return this.isAlive;
	}
	
	public void setApplicationType(String applicationType)
	{
		this.applicationType = applicationType;
	}
	
	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}
	
	/**
	 * Replaces the map reference; a null argument makes getHashMap return null.
	 */
	public void setHashMap(HashMap hashMap)
	{
		this.hashMap = hashMap;
	}
	
	public void setHostAddress(String hostAddress)
	{
		this.hostAddress = hostAddress;
	}
	
	public void setHostIdentifier(String hostIdentifier)
	{
		this.hostIdentifier = hostIdentifier;
	}
	
	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}
	
	/**
	 * Wraps epoch milliseconds in a new Date; 0 gives a Date at the epoch, not null.
	 */
	public void setIdle(long idle)
	{
		this.idle = new Date(idle);
	}
	
	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}
	
	public void setIpAddresses(Object[] ipAddresses)
	{
		this.ipAddresses = ipAddresses;
	}
	
	public void setIsAlive(boolean isAlive)
	{
		this.isAlive = isAlive;
	}
	
	public void setLastUpdate(long lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}
	
	/**
	 * Uses the same millisecond-to-Date conversion as setIdle.
	 */
	public void setLogin(long login)
	{
		this.login = new Date(login);
	}
	
	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}
	
	public void setMaxIdleTime(Number maxIdleTime)
	{
		this.maxIdleTime = maxIdleTime;
	}
	
	public void setServoyVersion(String servoyVersion)
	{
		this.servoyVersion = servoyVersion;
	}
	
	public void setSolutionName(String solutionName)
	{
		this.solutionName = solutionName;
	}

	public void setSolutionOpened(long solutionOpened)
	{
		this.solutionOpened = new Date(solutionOpened);
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public void setUserUid(String userUid)
	{
		this.userUid = userUid;
	}

	/**
	 * Stores the array reference as given.
	 */
	public void setAdditionalInfo(String[] additionalInfo)
	{
		this.additionalInfo = additionalInfo;
	}
	
	public String[] getAdditionalInfo()
	{
		return this.additionalInfo;
	}
}
