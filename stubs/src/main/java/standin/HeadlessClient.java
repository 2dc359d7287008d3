/* Stand-in for a headless client (application type 4) as the application server sees it: it runs the solution's
 * methods on the script host's client access, under its own client id and user name. */
package standin;

import java.util.UUID;

import com.servoy.j2db.server.shared.ApplicationServerSingleton;

public class HeadlessClient extends HostClient {
	private boolean alive = true;

	public HeadlessClient(ClientAccess access, String userName) {
		super(access);
		getClientInfo().setClientId(UUID.randomUUID().toString());
		getClientInfo().setApplicationType(4);
		getClientInfo().setUserName(userName);
	}

	@Override
	public void alert(String message) {
		getAccess().output("headless client alert: " + message);
	}

	/** Leaves the server's clients; the host's own client keeps running. */
	@Override
	public void shutDown(boolean force) {
		alive = false;
		ApplicationServerSingleton.get().getServerStatus().getClients().remove(getClientInfo().getClientId());
	}

	@Override
	public boolean isAlive() {
		return alive;
	}
}
