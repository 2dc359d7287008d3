/* Stand-in for Servoy's headless client session bean: a client bound to an HTTP session that runs solution methods. */
package com.servoy.j2db.server.headlessclient;

import javax.servlet.http.HttpSessionBindingListener;

public interface ISessionBean extends HttpSessionBindingListener {
	boolean setMainForm(String formName);

	Object executeMethod(String formName, String methodName, Object[] args) throws Exception;
}
