/*
 * Stand-in for the Servoy application server as its plugins see it: the server access (IServerAccess) with
 * settings and registered services, the running server (IApplicationServerSingleton) and its status
 * (IServerStatus) with the connected clients. Registered servlets are mounted on a Jetty on 127.0.0.1.
 */
package standin;

import com.servoy.j2db.dataprocessing.IClient;
import com.servoy.j2db.plugins.IServerAccess;
import com.servoy.j2db.server.shared.ApplicationServerSingleton;
import com.servoy.j2db.server.shared.IApplicationServerSingleton;
import com.servoy.j2db.server.shared.IServerStatus;
import com.servoy.j2db.server.shared.Lock;
import com.servoy.j2db.server.shared.PerformanceTiming;
import com.servoy.j2db.server.shared.TransactionInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Servlet;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHandler;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.servlet.ServletMapping;

public class ServerAccess implements IServerAccess, IApplicationServerSingleton, IServerStatus {
	private final Properties settings = new Properties();
	private final Map<String, Remote> services = new LinkedHashMap<String, Remote>();
	private final Map<String, Object> webServices = new LinkedHashMap<String, Object>();
	private final Map<String, IClient> clients = new LinkedHashMap<String, IClient>();
	private final Map<String, PerformanceTiming> timings = new LinkedHashMap<String, PerformanceTiming>();
	final List<Lock> locks = new ArrayList<Lock>();
	final List<TransactionInfo> transactions = new ArrayList<TransactionInfo>();
	final Map<String, String[]> dataSourcesByClient = new LinkedHashMap<String, String[]>();
	private final long startTime = System.currentTimeMillis();
	private Server jetty;
	private Context context;

	public ServerAccess() {
		ApplicationServerSingleton.setApplicationServerSingleton(this);
	}

	public Properties getSettings() {
		return settings;
	}

	public void registerRMIService(String name, Remote service) throws RemoteException {
		// This stub only keeps the service in the map for getService and exports nothing over RMI,
		// while the Servoy server makes a registered service reachable by remote clients.
		services.put(name, service);
	}

	public Remote getService(String name) {
		return services.get(name);
	}

	/** Mounts the servlet at /servoy-service/name on the loopback Jetty, started on first use. */
	public synchronized void registerWebService(String name, Object servlet) {
		unmount(name);
		if (servlet == null) return;
		webServices.put(name, servlet);
		try {
			if (jetty == null) {
				jetty = new Server();
				SocketConnector connector = new SocketConnector();
				connector.setHost("127.0.0.1");
				connector.setPort(Integer.parseInt(settings.getProperty("standin.http.port", "0")));
				jetty.addConnector(connector);
				context = new Context(jetty, "/", Context.SESSIONS);
				jetty.start();
			}
			context.addServlet(new ServletHolder((Servlet) servlet), "/servoy-service/" + name + "/*");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void sendMessageToClient(String clientId, String message) {
		IClient client = clients.get(clientId);
		try {
			if (client != null) client.alert(message);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void addPerformanceTiming(String action, long ms) {
		synchronized (timings) {
			PerformanceTiming timing = timings.get(action);
			if (timing == null) timings.put(action, timing = new PerformanceTiming(action, 0));
			timing.addTiming(ms);
		}
	}

	public void addClient(String clientId, IClient client) {
		clients.put(clientId, client);
	}

	public void stop() throws Exception {
		if (jetty != null) jetty.stop();
	}

	// IApplicationServerSingleton

	public IServerStatus getServerStatus() {
		return this;
	}

	public long getStartTime() {
		return startTime;
	}

	public void shutDown(int exitCode) {
		try {
			stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map getWebServices() {
		return webServices;
	}

	public int getWebServerPort() {
		return jetty == null ? 0 : jetty.getConnectors()[0].getLocalPort();
	}

	public int getUsedRMIRegistryPort() {
		// This stub always returns 0 because it runs no RMI registry, while the Servoy server
		// reports the port of the registry it uses.
		return 0;
	}

	// IServerStatus

	public int getNumberOfConnectedClients() {
		return clients.size();
	}

	public IClient getClient(String clientId) {
		return clients.get(clientId);
	}

	public Map<String, IClient> getClients() {
		return clients;
	}

	public PerformanceTiming[] getPerformanceData() {
		synchronized (timings) {
			return timings.values().toArray(new PerformanceTiming[0]);
		}
	}

	public void clearPerformanceData() {
		synchronized (timings) {
			timings.clear();
		}
	}

	public Lock[] getLocks() {
		return locks.toArray(new Lock[0]);
	}

	public TransactionInfo[] getTransactions() {
		return transactions.toArray(new TransactionInfo[0]);
	}

	public String[] getDataSourcesForClient(String clientId) {
		String[] dataSources = dataSourcesByClient.get(clientId);
		if (dataSources == null && clients.get(clientId) instanceof HostClient) return ((HostClient) clients.get(clientId)).getAccess().getData().getDataSources();
		return dataSources == null ? new String[0] : dataSources;
	}

	/** Takes the servlet registered under that name off the Jetty (registering null, or another servlet). */
	private void unmount(String name) {
		Object servlet = webServices.remove(name);
		if (context == null || servlet == null) return;
		ServletHandler handler = context.getServletHandler();
		List<ServletHolder> holders = new ArrayList<ServletHolder>();
		List<ServletMapping> mappings = new ArrayList<ServletMapping>();
		for (ServletHolder holder : handler.getServlets()) {
			if (holder.getServletInstance() == servlet) continue;
			holders.add(holder);
			for (ServletMapping mapping : handler.getServletMappings()) {
				if (mapping.getServletName().equals(holder.getName())) mappings.add(mapping);
			}
		}
		handler.setServletMappings(mappings.toArray(new ServletMapping[0]));
		handler.setServlets(holders.toArray(new ServletHolder[0]));
	}

	/**
	 * A connection to the database server of that name: the URL, userName and password of its server.N.* settings,
	 * else an embedded in-memory H2 database of that name that lives as long as the JVM.
	 */
	public Connection getDBServerConnection(String serverName) {
		String url = "jdbc:h2:mem:" + serverName + ";DB_CLOSE_DELAY=-1", user = "sa", password = "";
		for (int i = 0; settings.getProperty("server." + i + ".serverName") != null; i++) {
			if (settings.getProperty("server." + i + ".serverName").equals(serverName)) {
				url = settings.getProperty("server." + i + ".URL");
				user = settings.getProperty("server." + i + ".userName");
				password = settings.getProperty("server." + i + ".password");
			}
		}
		try {
			return DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** A record lock that a client's database layer holds, as the server status lists it. */
	public void addLock(Lock lock) {
		locks.add(lock);
	}

	/** A transaction that a client's database layer has open, as the server status lists it. */
	public void addTransaction(TransactionInfo transaction) {
		transactions.add(transaction);
	}
}
