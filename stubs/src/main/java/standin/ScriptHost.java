/*
 * Stand-in for the Servoy client that runs a solution: it starts the server plugins on the server access
 * stand-in, the client plugins on the client access stand-in, puts their script objects into the script as
 * plugins.<name>, and runs the script with Rhino. Usage: standin.ScriptHost script.js
 */
package standin;

import com.norsania.plugin.dialogpro.DialogPro;
import com.norsania.plugin.exchange.ExchangePlugin;
import com.norsania.plugin.filewatcher.FileWatcher;
import com.norsania.plugin.log.Log;
import com.norsania.plugin.log.LogServer;
import com.norsania.plugin.mailpro.MailPro;
import com.norsania.plugin.mailpro.MailServerService;
import com.norsania.plugin.norsania.NorsaNia;
import com.norsania.plugin.pdi.PdiPlugin;
import com.norsania.plugin.pdi.PdiServer;
import com.norsania.plugin.phone.PhonePlugin;
import com.norsania.plugin.screenshot.ScreenShot;
import com.norsania.plugin.trayicon.TrayIcon;
import com.norsania.plugin.usermanager.UserManager;
import com.norsania.plugin.usermanager.UserManagerServer;
import com.norsania.plugin.xml.XML;
import com.norsania.plugins.google.Google;
import com.servoy.j2db.FlattenedSolution;
import com.servoy.j2db.IServiceProvider;
import com.servoy.j2db.J2DBGlobals;
import com.servoy.j2db.persistence.Solution;
import com.servoy.j2db.plugins.IClientPlugin;
import com.servoy.j2db.plugins.IServerPlugin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScriptHost {

	/** The server plugins, initialized first. */
	static IServerPlugin[] serverPlugins() {
		// Only this fixed list of server plugins is started, before the client exists; a real
		// server loads the plugin jars in its plugins folder.
		return new IServerPlugin[] { new PdiServer(), new MailServerService(), new UserManagerServer(), new LogServer() };
	}

	/** The client plugins, published as plugins.<getName()>. */
	static IClientPlugin[] clientPlugins() {
		// Only these client plugins are published; a real client loads every plugin it finds in
		// its plugins folder.
		return new IClientPlugin[] { new FileWatcher(), new ScreenShot(), new TrayIcon(), new PhonePlugin(), new PdiPlugin(), new XML(), new ExchangePlugin(), new MailPro(), new UserManager(), new Log(), new Google(), new NorsaNia(), new DialogPro() };
	}

	/** The script's top-level scope: a function defined there carries its name as _methodname_, as in Servoy. */
	static class HostScope extends ImporterTopLevel {
		@Override
		public void put(String name, Scriptable start, Object value) {
			if (value instanceof NativeFunction && start == this) {
				((ScriptableObject) value).put("_methodname_", (Scriptable) value, name);
			}
			super.put(name, start, value);
		}
	}

	public final ServerAccess server;
	public final ClientAccess client;
	public final Scriptable scope;

	public ScriptHost(String solutionName) throws Exception {
		HostContextFactory.install();
		GoogleStandIn.start();
		server = new ServerAccess();
		for (IServerPlugin plugin : serverPlugins()) {
			plugin.initialize(server);
			plugin.load();
		}
		client = new ClientAccess(solutionName, server);
		server.addClient(client.getClientID(), new HostClient(client));
		final FlattenedSolution solution = new FlattenedSolution(new Solution(solutionName));
		J2DBGlobals.setSingletonServiceProvider(new IServiceProvider() {
			public FlattenedSolution getFlattenedSolution() {
				return solution;
			}
		});
		Context cx = Context.enter();
		try {
			HostScope top = new HostScope();
			top.initStandardObjects(cx, false);
			scope = top;
			Scriptable plugins = cx.newObject(scope);
			for (IClientPlugin plugin : clientPlugins()) {
				plugin.initialize(client);
				plugin.load();
				plugins.put(plugin.getName(), plugins, Context.javaToJS(plugin.getScriptObject(), scope));
			}
			scope.put("plugins", scope, plugins);
			scope.put("application", scope, Context.javaToJS(client, scope));
			client.setScope(scope);
		} finally {
			Context.exit();
		}
	}

	public Object run(String source, String sourceName) {
		Context cx = Context.enter();
		try {
			return cx.evaluateString(scope, source, sourceName, 1, null);
		} finally {
			Context.exit();
		}
	}

	public void close() throws Exception {
		client.close();
		server.stop();
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: standin.ScriptHost script.js");
			System.exit(2);
		}
		File file = new File(args[0]);
		String name = file.getName().replaceFirst("\\.js$", "");
		ScriptHost host = new ScriptHost(name);
		int status = 0;
		try {
			host.run(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), file.getPath());
		} catch (RhinoException e) {
			System.err.println(e.details() + "\n" + e.getScriptStackTrace());
			status = 1;
		} catch (Throwable e) {
			e.printStackTrace();
			status = 1;
		} finally {
			host.close();
		}
		System.exit(status);
	}
}
