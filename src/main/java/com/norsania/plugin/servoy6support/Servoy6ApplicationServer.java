/*
 * Exposes status data and control of the running Servoy 6 application server, reading everything
 * through ApplicationServerSingleton.get() and its server status on each call, so no server data
 * is held here. Clients are looked up by id through getClient, which alertClients, getClientInfo
 * and activateSolutionMethod reuse. Table-shaped results are Object[][] rows with a fixed column
 * count per method, and an empty server result gives a zero-row array of that width. getClientInfo
 * and getPerformanceTiming probe for a class by name and use reflection when it loads, falling
 * back to the directly typed API when it does not.
 */
package com.norsania.plugin.servoy6support;

import com.norsania.plugin.support.IApplicationServerSupport;
import com.servoy.j2db.dataprocessing.ClientInfo;
import com.servoy.j2db.dataprocessing.IClient;
import com.servoy.j2db.plugins.IServerAccess;
import com.servoy.j2db.scripting.StartupArguments;
import com.servoy.j2db.server.shared.ApplicationServerSingleton;
import com.servoy.j2db.server.shared.IServerStatus;
import com.servoy.j2db.server.shared.Lock;
import com.servoy.j2db.server.shared.PerformanceTiming;
import com.servoy.j2db.server.shared.TransactionInfo;
import com.servoy.j2db.util.DataSourceUtils;
import com.servoy.j2db.util.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Servoy6ApplicationServer implements IApplicationServerSupport {

	/**
	 * Single shared instance, created on the first getInstance call; the private constructor keeps
	 * other code from making more.
	 */
	private static Servoy6ApplicationServer instance = null;

	private Servoy6ApplicationServer() {
	}

	public static Servoy6ApplicationServer getInstance() {
		if (instance == null) {
			instance = new Servoy6ApplicationServer();
		}
		return instance;
	}

	public int getNumberOfConnectedClients() {
		return (ApplicationServerSingleton.get()).getServerStatus().getNumberOfConnectedClients();
	}

	public long getStartTime() {
		return (ApplicationServerSingleton.get()).getStartTime();
	}

	/**
	 * Stops the server with status 99 and then ends the JVM with the same status, while shutdown
	 * uses 0, so the process exit code tells the two apart. Nothing after System.exit runs.
	 */
	public void restart() {
		(ApplicationServerSingleton.get()).shutDown(99);
		System.exit(99);
	}

	public void shutdown() {
		(ApplicationServerSingleton.get()).shutDown(0);
		System.exit(0);
	}

	/**
	 * Sends the message as an alert to each connected client. The keys of the clients map are read
	 * as String client ids and resolved again through getClient.
	 */
	public void alertClients(String message) {
		Map clients = getClients();
		Set keySet = clients.keySet();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			String clientId = (String) iterator.next();
			IClient client = getClient(clientId);
			// A RemoteException from one client is swallowed so the remaining clients are still
			// alerted.
			try {
				client.alert(message);
			} catch (RemoteException e1) {
				// ignored
			}
		}
	}

	/**
	 * Returns the web service names, which are the map keys; an empty map gives an empty array.
	 */
	public String[] getWebServices() {
		Map webservices = (ApplicationServerSingleton.get()).getWebServices();
		Set keySet = webservices.keySet();
		ArrayList<String> result = new ArrayList<String>();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			String serviceName = (String) iterator.next();
			result.add(serviceName);
		}
		String[] retval = new String[result.size()];
		return result.toArray(retval);
	}

	public int getWebServerPort() {
		return (ApplicationServerSingleton.get()).getWebServerPort();
	}

	public ClientInfo getClientInfo(String clientId) {
		IClient client = getClient(clientId);
		// No client with this id gives null before any reflection is tried.
		if (client == null) return null;
		Class iClientClass;
		// When the class IClientInternal can be loaded, the client is cast to it and its
		// getClientInfo is invoked reflectively.
		try {
			iClientClass = Class.forName("com.servoy.j2db.server.shared.IClientInternal");
			Object clientObject = iClientClass.cast(client);
			Method meth = iClientClass.getMethod("getClientInfo");
			ClientInfo retobj = (ClientInfo) meth.invoke(clientObject);
			return retobj;
		} catch (ClassNotFoundException e) {
			// Without that class, the public IClient.getClientInfo is used; a RemoteException
			// there is logged and gives null.
			try {
				return client.getClientInfo();
			} catch (RemoteException e1) {
				Debug.error(e1);
				return null;
			}
		} catch (SecurityException e) {
			// This and the other reflection failures below are logged and fall through to the null
			// return.
			Debug.error(e);
		} catch (NoSuchMethodException e) {
			Debug.error(e);
		} catch (IllegalArgumentException e) {
			Debug.error(e);
		} catch (IllegalAccessException e) {
			Debug.error(e);
		} catch (InvocationTargetException e) {
			Debug.error(e);
		}
		return null;
	}

	public IClient getClient(String clientId) {
		return (ApplicationServerSingleton.get()).getServerStatus().getClient(clientId);
	}

	public int getUsedRmiRegistryPort() {
		return (ApplicationServerSingleton.get()).getUsedRMIRegistryPort();
	}

	/**
	 * Returns one row per timing entry with six columns: action, average time in ms, count, total
	 * time in ms, type and type string. Both branches fill the same layout.
	 */
	public Object[][] getPerformanceTiming() {
		Class perfTimingClass;
		try {
			// Whether this class loads decides the path: if it does, getPerformanceData is looked
			// up on IServerStatus and invoked reflectively and each entry is read through
			// looked-up getters; if not, the ClassNotFoundException branch reads the typed
			// PerformanceTiming array.
			perfTimingClass = Class.forName("com.servoy.j2db.server.shared.PerformanceTimingAggregate");
			Method getPerformanceDataMethod = IServerStatus.class.getMethod("getPerformanceData");
			Object[] perfData = (Object[]) getPerformanceDataMethod.invoke(ApplicationServerSingleton.get()
					.getServerStatus());

			if (perfData == null || perfData.length == 0) return new Object[0][6];

			Object[][] result = new Object[perfData.length][6];
			// Getters are looked up once, before the loop, and reused for every entry.
			Method getActionMethod = perfTimingClass.getMethod("getAction");
			Method getAverageTimeMSMethod = perfTimingClass.getMethod("getAverageTimeMS");
			Method getCountMethod = perfTimingClass.getMethod("getCount");
			Method getTotalTimeMSMethod = perfTimingClass.getMethod("getTotalTimeMS");
			Method getTypeMethod = perfTimingClass.getMethod("getType");
			Method getTypeStringMethod = perfTimingClass.getMethod("getTypeString");
			for (int i = 0; i < perfData.length; i++) {
				Object perfTimingEntry = perfTimingClass.cast(perfData[i]);
				result[i][0] = getActionMethod.invoke(perfTimingEntry);
				result[i][1] = getAverageTimeMSMethod.invoke(perfTimingEntry);
				result[i][2] = getCountMethod.invoke(perfTimingEntry);
				result[i][3] = getTotalTimeMSMethod.invoke(perfTimingEntry);
				result[i][4] = getTypeMethod.invoke(perfTimingEntry);
				result[i][5] = getTypeStringMethod.invoke(perfTimingEntry);
			}
			return result;
		} catch (ClassNotFoundException e) {
			// Fallback when the aggregate class is absent, reading PerformanceTiming entries
			// through their own getters.
			PerformanceTiming[] perfTiming = (ApplicationServerSingleton.get()).getServerStatus()
					.getPerformanceData();

			if (perfTiming == null || perfTiming.length == 0) return new Object[0][6];

			Object[][] result = new Object[perfTiming.length][6];
			for (int i = 0; i < perfTiming.length; i++) {
				result[i][0] = perfTiming[i].getAction();
				result[i][1] = perfTiming[i].getAverageTimeMS();
				result[i][2] = perfTiming[i].getCount();
				result[i][3] = perfTiming[i].getTotalTimeMS();
				result[i][4] = perfTiming[i].getType();
				result[i][5] = perfTiming[i].getTypeString();
			}
			return result;
		} catch (SecurityException e) {
			// Reflection failures here and below are logged and give the empty six-column result
			// at the end.
			Debug.error(e);
		} catch (NoSuchMethodException e) {
			Debug.error(e);
		} catch (IllegalArgumentException e) {
			Debug.error(e);
		} catch (IllegalAccessException e) {
			Debug.error(e);
		} catch (InvocationTargetException e) {
			Debug.error(e);
		}
		return new Object[0][6];
	}

	public void clearPerformanceData() {
		(ApplicationServerSingleton.get()).getServerStatus().clearPerformanceData();
	}

	/**
	 * Returns one row per lock with five columns: server name, table name, acquisition time as a
	 * Date, client id and the locked primary keys as text.
	 */
	public Object[][] getLocks() {
		Lock[] locks = (ApplicationServerSingleton.get()).getServerStatus().getLocks();

		if (locks == null || locks.length == 0) return new Object[0][5];

		Object[][] result = new Object[locks.length][5];
		for (int i = 0; i < locks.length; i++) {
			result[i][0] = locks[i].getServerName();
			result[i][1] = locks[i].getTableName();
			// The long from getAcquired becomes a Date, which reads it as milliseconds since the
			// epoch.
			result[i][2] = new Date(locks[i].getAcquired());
			result[i][3] = locks[i].getClientId();

			// Each pk hash key is split on ';' into components and each component on '.', keeping
			// its second dot-separated piece; pieces are joined with ',' and keys with ';'. For
			// example, keys "a.5;b.7" and "a.9" give "5,7;9", in the set's iteration order. A
			// component without a '.' has no index 1 and raises ArrayIndexOutOfBoundsException.
			Set<Object> pkHashKeys = locks[i].getPkHashKeys();
			StringBuffer sb = new StringBuffer();
			for (Iterator pkIterator = pkHashKeys.iterator(); pkIterator.hasNext();) {
				String pk = (String) pkIterator.next();
				String[] pkComponents = pk.split(";");

				for (int j = 0; j < pkComponents.length; j++) {
					String[] singlePkComponents = pkComponents[j].split("\\.");
					sb.append(singlePkComponents[1]);
					if (j != pkComponents.length - 1) sb.append(",");
				}

				if (pkIterator.hasNext()) sb.append(";");
			}

			result[i][4] = sb.toString();
		}
		return result;
	}

	/**
	 * Returns one row per transaction with five columns: server name, client id, uuid, created and
	 * accessed values.
	 */
	public Object[][] getTransactions() {
		TransactionInfo[] transactions = (ApplicationServerSingleton.get()).getServerStatus().getTransactions();

		if (transactions == null || transactions.length == 0) return new Object[0][5];

		Object[][] result = new Object[transactions.length][5];
		for (int i = 0; i < transactions.length; i++) {
			result[i][0] = transactions[i].getServerName();
			result[i][1] = transactions[i].getClientId();
			result[i][2] = transactions[i].getUuid();
			result[i][3] = transactions[i].getCreated();
			result[i][4] = transactions[i].getAccessed();
		}
		return result;
	}

	/**
	 * Filters the getTransactions rows by their client id column; matching row arrays are placed
	 * in the result as they are, and no match gives a zero-row array.
	 */
	public Object[][] getTransactionsForClient(String clientId) {
		Object[][] transactions = getTransactions();

		ArrayList<Object[]> result = new ArrayList<Object[]>();
		for (int i = 0; i < transactions.length; i++) {
			// Column 1 holds the client id; a null clientId matches no row.
			if (transactions[i][1].equals(clientId)) result.add(transactions[i]);
		}

		Object[][] retval = new Object[result.size()][5];
		return result.toArray(retval);
	}

	/**
	 * Each data source the client uses is split by DataSourceUtils into a row of database server
	 * name and table name.
	 */
	public Object[][] getTablesForClient(String clientId) {
		String[] dataSourcesForClient = (ApplicationServerSingleton.get()).getServerStatus()
				.getDataSourcesForClient(clientId);

		Object[][] result = new Object[dataSourcesForClient.length][2];
		for (int i = 0; i < dataSourcesForClient.length; i++) {
			String[] dbServernameTablename = DataSourceUtils.getDBServernameTablename(dataSourcesForClient[i]);
			result[i][0] = dbServernameTablename[0];
			result[i][1] = dbServernameTablename[1];
		}
		return result;
	}

	/**
	 * Asks the client to run a solution method, passing the arguments twice: each one under
	 * "arguments" plus its index, and all of them joined by ", " as the first argument. For
	 * example, args {1, "x"} store arguments0=1 and arguments1="x", with first argument "1, x".
	 * clientId is expected to name a connected client, since the looked-up client is used
	 * directly.
	 */
	public void activateSolutionMethod(String clientId, String methodName, Object[] methodArgs) {
		IClient client = getClient(clientId);
		String mArgs = "";
		StartupArguments argumentsScope = new StartupArguments();
		argumentsScope.setMethodName(methodName);
		// With null or empty args only the method name is set.
		if (methodArgs != null && methodArgs.length > 0) {
			for (int i = 0; i < methodArgs.length; i++) {
				
				mArgs += methodArgs[i];
				
				if (i < methodArgs.length - 1) mArgs += ", ";
				argumentsScope.put("arguments" + i, methodArgs[i]);
			}
			argumentsScope.setFirstArgument(mArgs);

		}
		// A RemoteException from the client is logged and not rethrown.
		try {
			client.activateSolutionMethod(methodName, argumentsScope);
		} catch (RemoteException e) {
			Debug.error(e);
		}
	}

	@Override
	public Map getClients() {
		// Map of connected clients from the server status; alertClients reads its keys as client
		// ids.
		return ApplicationServerSingleton.get().getServerStatus().getClients();
	}

	@Override
	public void alertClient(IServerAccess access, String clientId, String message) {
		// Unlike alertClients, sends one message to a single client through the given server
		// access.
		access.sendMessageToClient(clientId, message);
	}

}
