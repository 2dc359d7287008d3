/*
 * Stand-in for Servoy's headless client factory: instead of starting a new client on the solution, the session
 * bean runs on the script host's client of that solution (registered with the application server stand-in),
 * and executeMethod calls the script's top-level function of that name. The host has no users or forms, so
 * the credentials are not checked and any main form is accepted. With opening arguments, a new headless client
 * (standin.HeadlessClient, application type 4) of that solution joins the server's clients.
 */
package com.servoy.j2db.server.headlessclient;

import com.servoy.j2db.dataprocessing.IClient;
import com.servoy.j2db.server.shared.ApplicationServerSingleton;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;

import standin.ClientAccess;
import standin.HeadlessClient;
import standin.HostClient;

public class HeadlessClientFactory {

	public static ISessionBean createSessionBean(ServletRequest request, String solutionName) throws Exception {
		return createSessionBean(request, solutionName, null, null);
	}

	/** The session bean on the running client of that solution, or null when none runs it. */
	public static ISessionBean createSessionBean(ServletRequest request, String solutionName, String username, String password) throws Exception {
		for (IClient client : ApplicationServerSingleton.get().getServerStatus().getClients().values()) {
			if (client instanceof HostClient && ((HostClient) client).getAccess().getSolutionName().equals(solutionName)) {
				return new SessionBean(((HostClient) client).getAccess());
			}
		}
		return null;
	}

	/** Starts a headless client on the running client of that solution, or answers null when none runs it. */
	public static ISessionBean createSessionBean(ServletRequest request, String solutionName, String username, String password, Object[] solutionOpenArgs) throws Exception {
		ISessionBean bean = createSessionBean(request, solutionName, username, password);
		if (bean != null) {
			HeadlessClient client = new HeadlessClient(((SessionBean) bean).access, username);
			ApplicationServerSingleton.get().getServerStatus().getClients().put(client.getClientInfo().getClientId(), client);
		}
		return bean;
	}

	static class SessionBean implements ISessionBean {
		private final ClientAccess access;

		SessionBean(ClientAccess access) {
			this.access = access;
		}

		public boolean setMainForm(String formName) {
			return true;
		}

		public Object executeMethod(String formName, String methodName, Object[] args) throws Exception {
			return access.callMethod(methodName, args);
		}

		public void valueBound(HttpSessionBindingEvent event) {
		}

		public void valueUnbound(HttpSessionBindingEvent event) {
		}
	}
}
