/* Stand-in for the host's script engine set-up: every Rhino context uses ServoyWrapFactory, as a Servoy client's do. */
package standin;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

public class HostContextFactory extends ContextFactory {
	private static boolean installed;

	public static synchronized void install() {
		if (!installed) {
			ContextFactory.initGlobal(new HostContextFactory());
			installed = true;
		}
	}

	@Override
	protected void onContextCreated(Context cx) {
		super.onContextCreated(cx);
		cx.setLanguageVersion(Context.VERSION_ES6);
		cx.setWrapFactory(new ServoyWrapFactory());
	}
}
