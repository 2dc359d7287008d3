/*
 * Stand-in for Servoy's headless client factory: the "headless client" of a solution is the script host's client
 * running that solution, found among the application server's clients; its methods are the script's top-level
 * functions, run through ClientAccess.callMethod.
 */
package com.servoy.j2db.server.headlessclient;

import com.servoy.j2db.dataprocessing.IClient;
import com.servoy.j2db.server.shared.ApplicationServerSingleton;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;

import standin.ClientAccess;
import standin.HostClient;

public class HeadlessClientFactory {

	/** A session bean on the host client of that solution, or null when no client runs it. */
	public static ISessionBean createSessionBean(HttpServletRequest request, String solution) {
		if (ApplicationServerSingleton.get() == null) return null;
		for (IClient client : ApplicationServerSingleton.get().getServerStatus().getClients().values()) {
			if (client instanceof HostClient && ((HostClient) client).getAccess().getSolutionName().equals(solution)) {
				return new SessionBean(((HostClient) client).getAccess());
			}
		}
		return null;
	}

	static class SessionBean implements ISessionBean {
		private final ClientAccess access;

		SessionBean(ClientAccess access) {
			this.access = access;
		}

		/** The host's methods are the script's top-level functions, so every form name is accepted. */
		public boolean setMainForm(String formName) {
			return true;
		}

		public Object executeMethod(String formName, String methodName, Object[] args) {
			return access.callMethod(methodName, args);
		}

		public void valueBound(HttpSessionBindingEvent event) {
		}

		public void valueUnbound(HttpSessionBindingEvent event) {
		}
	}
}
