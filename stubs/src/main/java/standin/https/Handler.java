/*
 * Stand-in for the network path to Google's https hosts: with -Djava.protocol.handler.pkgs=standin every
 * https URL is opened as plain http on the loopback Google stand-in (standin.GoogleStandIn), whose port is in
 * the system property standin.google.port; the original host becomes the first path segment.
 */
package standin.https;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		String port = System.getProperty("standin.google.port");
		if (port == null) throw new IOException("no loopback stand-in for " + u.getHost() + " (standin.google.port unset)");
		return new URL("http", "127.0.0.1", Integer.parseInt(port), "/" + u.getHost() + u.getFile()).openConnection(Proxy.NO_PROXY);
	}

	@Override
	protected int getDefaultPort() {
		return 443;
	}
}
