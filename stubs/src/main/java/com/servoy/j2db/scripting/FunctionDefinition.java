/* Stand-in for Servoy's FunctionDefinition: runs a script function through Rhino in its own scope. */
package com.servoy.j2db.scripting;

import com.servoy.j2db.plugins.IClientPluginAccess;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class FunctionDefinition {
	private final Function function;

	public FunctionDefinition(Function function) {
		this.function = function;
	}

	public Function getFunction() {
		return function;
	}

	/**
	 * The access argument is ignored and Rhino calls the function directly, unlike Servoy, which
	 * runs it through that client.
	 */
	public Object executeSync(IClientPluginAccess access, Object[] args) {
		Context cx = Context.enter();
		try {
			Scriptable scope = ScriptableObject.getTopLevelScope(function);
			Object[] jsArgs = args == null ? new Object[0] : new Object[args.length];
			for (int i = 0; i < jsArgs.length; i++) {
				jsArgs[i] = Context.javaToJS(args[i], scope);
			}
			Object result = function.call(cx, scope, scope, jsArgs);
			return result instanceof org.mozilla.javascript.Wrapper ? ((org.mozilla.javascript.Wrapper) result).unwrap() : result;
		} finally {
			Context.exit();
		}
	}

	public void executeAsync(final IClientPluginAccess access, final Object[] args) {
		access.getThreadPool().addTask(new Runnable() {
			public void run() {
				executeSync(access, args);
			}
		});
	}
}
