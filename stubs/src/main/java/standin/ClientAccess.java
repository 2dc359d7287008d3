/*
 * Stand-in for the Servoy client's access object (IClientPluginAccess): the main window, settings, i18n that
 * answers the key, output to standard output, a thread pool, the server services, and methods run by name in
 * the script's scope. The script sees it as `application`.
 */
package standin;

import com.servoy.j2db.dataprocessing.IDatabaseManager;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.plugins.IThreadPool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.URL;
import java.rmi.Remote;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

public class ClientAccess implements IClientPluginAccess {
	public static final int CLIENT = 2;

	private final String solutionName;
	private final String clientId = UUID.randomUUID().toString();
	private final Properties settings = new Properties();
	private final ServerAccess server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Data data = new Data();
	private JFrame frame;
	private Scriptable scope;
	private String statusText;

	public ClientAccess(String solutionName, ServerAccess server) {
		this.solutionName = solutionName;
		this.server = server;
		if (!GraphicsEnvironment.isHeadless()) {
			onEventThread(new Runnable() {
				public void run() {
					frame = new JFrame("Servoy - " + ClientAccess.this.solutionName);
					frame.getContentPane().setLayout(new BorderLayout());
					frame.setSize(800, 600);
					frame.setLocation(0, 0);
					frame.setVisible(true);
				}
			});
		}
	}

	/** The scope whose top-level functions stand for the solution's methods. */
	public void setScope(Scriptable scope) {
		this.scope = scope;
	}

	public Scriptable getScope() {
		return scope;
	}

	/** The in-memory tables, foundsets and relations. */
	public Data getData() {
		return data;
	}

	/** Shows a component (a bean) in the main window, as a form would. */
	public void show(final Component component) {
		onEventThread(new Runnable() {
			public void run() {
				frame.getContentPane().removeAll();
				frame.getContentPane().add(component, BorderLayout.CENTER);
				frame.validate();
				frame.repaint();
			}
		});
	}

	/** Stops the thread pool and closes the main window. */
	public void close() {
		pool.shutdownNow();
		if (frame != null) frame.dispose();
	}

	static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Window getCurrentWindow() {
		return frame;
	}

	public JFrame getMainApplicationFrame() {
		return frame;
	}

	public String getSolutionName() {
		return solutionName;
	}

	public String getClientID() {
		return clientId;
	}

	public String getUserUID() {
		return settings.getProperty("user.uid", "1");
	}

	public String getVersion() {
		// This is a fixed value, as is the release number below, while the real client reports the
		// build it runs.
		return "6.1.6";
	}

	public int getReleaseNumber() {
		return 1240;
	}

	public int getApplicationType() {
		return CLIENT;
	}

	public Properties getSettings() {
		return settings;
	}

	public void output(Object message) {
		System.out.println(message);
	}

	public void setStatusText(String text) {
		statusText = text;
		// The status text is only stored and printed to standard output, with no status bar to
		// show it in.
		output("status: " + text);
	}

	public String getStatusText() {
		return statusText;
	}

	public void reportWarningInStatus(String message) {
		setStatusText(message);
	}

	public void reportError(String message, Object detail) {
		System.err.println("error: " + message + (detail == null ? "" : " (" + detail + ")"));
	}

	/** There is no message catalogue: the key is the message. */
	public String getI18NMessage(String key, Object[] args) {
		return key;
	}

	public String getMessage(String key) {
		return getI18NMessage(key, null);
	}

	public Remote getServerService(String name) throws Exception {
		Remote service = server == null ? null : server.getService(name);
		if (service == null) throw new Exception("No server service " + name);
		return service;
	}

	public URL getServerURL() {
		try {
			return new URL("http://127.0.0.1:" + (server == null ? 8080 : server.getWebServerPort()) + "/");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public IDatabaseManager getDatabaseManager() {
		return data;
	}

	public IThreadPool getThreadPool() {
		return new IThreadPool() {
			public void addTask(Runnable task) {
				pool.execute(task);
			}
		};
	}

	@Deprecated
	public void executeMethod(String formName, String methodName, Object[] args) {
		callMethod(methodName, args);
	}

	/**
	 * The form name is ignored in both executeMethod forms: the method is looked up among the
	 * script scope's top-level functions, while Servoy runs it on the named form.
	 */
	public Object executeMethod(final String formName, final String methodName, final Object[] args, boolean async) throws Exception {
		if (async) {
			pool.execute(new Runnable() {
				public void run() {
					callMethod(methodName, args);
				}
			});
			return null;
		}
		return callMethod(methodName, args);
	}

	/** Runs the script's top-level function of that name. */
	public Object callMethod(String methodName, Object[] args) {
		Object f = scope == null ? null : ScriptableObject.getProperty(scope, methodName);
		if (!(f instanceof Function)) throw new IllegalArgumentException("No method " + methodName);
		Context cx = Context.enter();
		try {
			Object[] jsArgs = args == null ? new Object[0] : new Object[args.length];
			for (int i = 0; i < jsArgs.length; i++) {
				jsArgs[i] = Context.javaToJS(args[i], scope);
			}
			Object result = ((Function) f).call(cx, scope, scope, jsArgs);
			return result instanceof Wrapper ? ((Wrapper) result).unwrap() : result;
		} finally {
			Context.exit();
		}
	}
}
