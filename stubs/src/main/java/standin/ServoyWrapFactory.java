/*
 * Stand-in for the host's Java-to-script wrapping: as in Servoy, a script calls js_foo as foo, and a method
 * whose only parameter is Object[] gets all the script's arguments packed into that array, and a property foo
 * is read and written through js_getFoo and js_setFoo.
 */
package standin;

import java.lang.reflect.Method;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;

public class ServoyWrapFactory extends WrapFactory {

	public ServoyWrapFactory() {
		setJavaPrimitiveWrap(false);
	}

	@Override
	public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class<?> staticType) {
		return new ServoyJavaObject(scope, javaObject, staticType);
	}

	static class ServoyJavaObject extends NativeJavaObject {
		ServoyJavaObject(Scriptable scope, Object javaObject, Class<?> staticType) {
			super(scope, javaObject, staticType);
		}

		@Override
		public boolean has(String name, Scriptable start) {
			return super.has("js_" + name, start) || super.has(name, start);
		}

		@Override
		public Object get(String name, Scriptable start) {
			String member = super.has("js_" + name, start) ? "js_" + name : name;
			if (!super.has(member, start) && property(javaObject.getClass(), "js_get", name, 0) != null) {
				return call(property(javaObject.getClass(), "js_get", name, 0), null);
			}
			Object value = super.get(member, start);
			if (value instanceof Function && takesArgumentArray(javaObject.getClass(), member)) {
				return new PackingMethod((Function) value, member);
			}
			return value;
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			Method setter = property(javaObject.getClass(), "js_set", name, 1);
			if (!super.has("js_" + name, start) && setter != null) call(setter, Context.jsToJava(value, setter.getParameterTypes()[0]));
			else if (super.has("js_" + name, start)) super.put("js_" + name, start, value);
			else super.put(name, start, value);
		}

		/** A Servoy property: obj.foo = x calls js_setFoo(x), obj.foo calls js_getFoo(). */
		private Object call(Method m, Object arg) {
			try {
				Object result = m.invoke(javaObject, m.getParameterCount() == 0 ? new Object[0] : new Object[] { arg });
				return m.getReturnType() == void.class ? null : Context.javaToJS(result, getParentScope());
			} catch (Exception e) {
				throw Context.throwAsScriptRuntimeEx(e);
			}
		}
	}

	static Method property(Class<?> type, String prefix, String name, int parameters) {
		if (name.isEmpty()) return null;
		String methodName = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : type.getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterCount() == parameters) return m;
		}
		return null;
	}

	/** True when every public method of that name takes exactly one Object[]. */
	static boolean takesArgumentArray(Class<?> type, String name) {
		boolean found = false;
		for (Method m : type.getMethods()) {
			if (!m.getName().equals(name)) continue;
			if (m.getParameterCount() != 1 || m.getParameterTypes()[0] != Object[].class) return false;
			found = true;
		}
		return found;
	}

	/** Calls the Java method with the script's arguments as one Object[]. */
	static class PackingMethod extends BaseFunction {
		private final Function method;
		private final String name;

		PackingMethod(Function method, String name) {
			this.method = method;
			this.name = name;
		}

		@Override
		public String getFunctionName() {
			return name;
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			Object[] packed = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				Object a = args[i];
				if (a instanceof Wrapper) a = ((Wrapper) a).unwrap();
				if (a == Undefined.instance) a = null;
				if (a instanceof CharSequence) a = a.toString();
				if (a instanceof Scriptable && "Date".equals(((Scriptable) a).getClassName())) a = Context.jsToJava(a, java.util.Date.class);
				packed[i] = a;
			}
			Object array = cx.getWrapFactory().wrap(cx, scope, packed, Object[].class);
			return method.call(cx, scope, thisObj, new Object[] { array });
		}
	}
}
