/* Stand-in for the script host's own client as the application server sees it (IClient). */
package standin;

import com.servoy.j2db.dataprocessing.ClientInfo;
import com.servoy.j2db.dataprocessing.IClient;
import com.servoy.j2db.scripting.StartupArguments;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class HostClient implements IClient {
	private final ClientAccess access;
	private final ClientInfo info = new ClientInfo();
	private boolean alive = true;

	public HostClient(ClientAccess access) {
		this.access = access;
		long now = System.currentTimeMillis();
		info.setClientId(access.getClientID());
		info.setApplicationType(access.getApplicationType());
		info.setHostAddress("127.0.0.1");
		info.setHostName(InetAddress.getLoopbackAddress().getHostName());
		info.setHostIdentifier(System.getProperty("user.name"));
		info.setUserName(System.getProperty("user.name"));
		info.setUserUid(access.getUserUID());
		info.setLoginTimestamp(now);
		info.setOpenSolutionTimestamp(now);
		info.setIdleTimestamp(now);
	}

	public ClientInfo getClientInfo() {
		return info;
	}

	public void alert(String message) {
		access.output("alert: " + message);
	}

	public void shutDown(boolean force) {
		alive = false;
		access.close();
	}

	public void closeSolution(boolean force) {
		// Only writes a line to the output; unlike a real client, it does not close the solution
		// and the client keeps running.
		access.output("solution closed");
	}

	public boolean isAlive() {
		return alive;
	}

	/** Runs the script method with the arguments "arguments0", "arguments1", ... */
	public void activateSolutionMethod(String methodName, StartupArguments arguments) {
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; arguments != null && arguments.containsKey("arguments" + i); i++) {
			args.add(arguments.get("arguments" + i));
		}
		access.callMethod(methodName, args.toArray());
	}

	/** The client access object this client stands for. */
	public ClientAccess getAccess() {
		return access;
	}
}
