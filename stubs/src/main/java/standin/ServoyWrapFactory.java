/*
 * Stand-in for the host's Java-to-script wrapping: as in Servoy, a script calls js_foo as foo, and a method
 * whose only parameter is Object[] gets all the script's arguments packed into that array.
 */
package standin;

import java.lang.reflect.Method;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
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
			return super.has("js_" + name, start) || super.has(name, start) || accessor(name, "js_get", start) != null;
		}

		/** As in Servoy, js_getFoo/js_isFoo and js_setFoo make a script property foo (unless js_foo exists). */
		private Function accessor(String name, String prefix, Scriptable start) {
			if (name.isEmpty() || super.has("js_" + name, start)) return null;
			String member = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
			Object f = super.has(member, start) ? super.get(member, start) : null;
			return f instanceof Function ? (Function) f : null;
		}

		@Override
		public Object get(String name, Scriptable start) {
			Function getter = accessor(name, "js_get", start);
			if (getter == null) getter = accessor(name, "js_is", start);
			if (getter != null) return getter.call(Context.getCurrentContext(), getParentScope(), this, new Object[0]);
			String member = super.has("js_" + name, start) ? "js_" + name : name;
			Object value = super.get(member, start);
			if (value instanceof Function && takesArgumentArray(javaObject.getClass(), member)) {
				return new PackingMethod((Function) value, member);
			}
			return value;
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			Function setter = accessor(name, "js_set", start);
			if (setter != null) setter.call(Context.getCurrentContext(), getParentScope(), this, new Object[] { value });
			else if (super.has("js_" + name, start)) super.put("js_" + name, start, value);
			else super.put(name, start, value);
		}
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
			// A single script array is itself the argument array, as a Java array for varargs is.
			if (args.length == 1 && args[0] instanceof NativeArray) args = toArray((NativeArray) args[0]);
			Object[] packed = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				Object a = args[i];
				if (a instanceof NativeArray) a = toArray((NativeArray) a);
				if (a instanceof Wrapper) a = ((Wrapper) a).unwrap();
				if (a == Undefined.instance) a = null;
				if (a instanceof CharSequence) a = a.toString();
				if (a instanceof Number && !(a instanceof Double)) a = Double.valueOf(((Number) a).doubleValue());
				if (a instanceof Scriptable && "Date".equals(((Scriptable) a).getClassName())) a = Context.jsToJava(a, java.util.Date.class);
				packed[i] = a;
			}
			Object array = cx.getWrapFactory().wrap(cx, scope, packed, Object[].class);
			return method.call(cx, scope, thisObj, new Object[] { array });
		}
	}

	/** A script array as Object[], nested arrays included, with its items as Java values (numbers as Double, as in Servoy). */
	static Object[] toArray(NativeArray array) {
		Object[] items = array.toArray();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof NativeArray) items[i] = toArray((NativeArray) items[i]);
			if (items[i] instanceof CharSequence) items[i] = items[i].toString();
			if (items[i] instanceof Number && !(items[i] instanceof Double)) items[i] = Double.valueOf(((Number) items[i]).doubleValue());
			if (items[i] instanceof Wrapper) items[i] = ((Wrapper) items[i]).unwrap();
		}
		return items;
	}
}
