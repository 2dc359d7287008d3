/*
 * Gives the plugin Servoy 6 implementations of foundset, record, solution, popup-menu and
 * script-method helpers. Record overloads delegate to the foundset versions through
 * getParentFoundSet, and table metadata comes from getTable, which resolves the foundset's data
 * source through the database manager of the stored access. That access is state shared by
 * getTable and createJPopupMenu, so it must be set through the public constructor or getInstance
 * before either is called; an object made by the private constructor starts without one. Popup
 * menus are built by unwrapping Rhino script values and assembling a Swing ScriptableJPopupMenu
 * from menu items.
 */
package com.norsania.plugin.servoy6support;

import com.norsania.plugin.support.IServoyUtils;
import com.servoy.extensions.plugins.window.menu.AbstractMenuItem;
import com.servoy.extensions.plugins.window.menu.IButtonGroup;
import com.servoy.extensions.plugins.window.menu.IMenuHandler;
import com.servoy.extensions.plugins.window.menu.IMenuItem;
import com.servoy.extensions.plugins.window.menu.IRadioButtonMenuItem;
import com.servoy.extensions.plugins.window.menu.Popup;
import com.servoy.extensions.plugins.window.menu.swing.ScriptableJPopupMenu;
import com.servoy.extensions.plugins.window.menu.swing.SwingMenuHandler;
import com.servoy.j2db.J2DBGlobals;
import com.servoy.j2db.dataprocessing.IClient;
import com.servoy.j2db.dataprocessing.IDatabaseManager;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.persistence.Form;
import com.servoy.j2db.persistence.ITable;
import com.servoy.j2db.persistence.RepositoryException;
import com.servoy.j2db.persistence.Solution;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.scripting.FunctionDefinition;
import com.servoy.j2db.server.shared.ApplicationServerSingleton;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.ServoyException;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;

public class Servoy6Utils implements IServoyUtils {

	/**
	 * Shared instance handed out by getInstance; it is a separate object from those made with the
	 * public constructor.
	 */
	private static Servoy6Utils instance = null;
	/**
	 * Plugin access used for database lookups in getTable and for menu building and output in
	 * createJPopupMenu.
	 */
	private IClientPluginAccess access;
	/**
	 * Data provider type filter passed to getDataProviderNames for calculation names; COLUMNS
	 * below is the filter used for column names.
	 */
	private final static int SCRIPTCALCULATIONS = 36;
	private final static int COLUMNS = 38;

	private Servoy6Utils() {

	}

	public Servoy6Utils(IClientPluginAccess access) {
		this.access = access;
	}

	/**
	 * Reports false when the delete raises a ServoyException, which is logged.
	 */
	@Override
	public boolean deleteRecord(IFoundSet foundset, int index) {
		try {
			foundset.deleteRecord(index);
		} catch (ServoyException e) {
			Debug.error(e);
			return false;
		};

		return true;
	}

	@Override
	public String[] getCalcNames(IFoundSet foundset) {
		return foundset.getDataProviderNames(SCRIPTCALCULATIONS);
	}

	@Override
	public ArrayList<String> getCalcNamesAsArrayList(IFoundSet foundset) {
		return getDataProviderNames(foundset, SCRIPTCALCULATIONS);
	}

	@Override
	public String[] getColumnNames(IFoundSet foundset) {
		// A data source whose table cannot be resolved gives an empty array. The foundset must not
		// be null, since getTable reads its data source.
		ITable table = getTable(foundset);
		if (table == null) return new String[0];

		return table.getColumnNames();
	}

	@Override
	public String[] getColumnNames(IRecord record) {
		return getColumnNames(record.getParentFoundSet());
	}

	@Override
	public ArrayList<String> getColumnNamesAsArrayList(IFoundSet foundset) {
		return getDataProviderNames(foundset, COLUMNS);
	}

	@Override
	public ArrayList<String> getColumnNamesAsArrayList(IRecord record) {
		return getColumnNamesAsArrayList(record.getParentFoundSet());
	}

	/**
	 * Copies the names of the given data provider type into a new list, keeping their order.
	 */
	private ArrayList<String> getDataProviderNames(IFoundSet foundset, int type) {
		String[] calcs = foundset.getDataProviderNames(type);
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < calcs.length; i++) {
			result.add(calcs[i]);
		}

		return result;
	}

	@Override
	public IClient getIClient(String clientId) {
		return (ApplicationServerSingleton.get()).getServerStatus().getClient(clientId);
	}

	/**
	 * Stores the access on the current object and on the returned singleton. The singleton is
	 * created with the private constructor, so its access is set here after creation.
	 */
	@Override
	public IServoyUtils getInstance(IClientPluginAccess access) {
		this.access = access;

		if (instance == null) {
			instance = new Servoy6Utils();
		}
		instance.access = access;
		return instance;
	}

	@Override
	public String getModuleName(String formName) {
		// Finds the form in the current flattened solution and returns the name of the solution
		// that owns it; null when the form or its solution is not found.
		Form form = J2DBGlobals.getSingletonServiceProvider().getFlattenedSolution().getForm(formName);
		if (form == null) return null;

		Solution solution = form.getSolution();
		if (solution == null) return null;

		return solution.getName();
	}

	@Override
	public String[] getModules() {
		// Names of the solutions from getModules of the flattened solution, in the same order.
		Solution[] modules = J2DBGlobals.getSingletonServiceProvider().getFlattenedSolution().getModules();
		String[] result = new String[modules.length];
		for (int i = 0; i < modules.length; i++) {
			Solution solution = modules[i];
			result[i] = solution.getName();
		}

		return result;
	}

	@Override
	public String[] getRowIdentColumnNames(IFoundSet foundset) {
		// A null foundset gives null, whereas an unresolvable table gives an empty array.
		if (foundset == null) return null;

		ITable table = getTable(foundset);
		if (table == null) return new String[0];

		// The iterator is drained into a list so the row identifier columns can be returned as an
		// array.
		Iterator<String> iter = table.getRowIdentColumnNames();
		ArrayList<String> result = new ArrayList<String>();
		while (iter.hasNext()) {
			result.add(iter.next());
		}

		return result.toArray(new String[result.size()]);
	}

	@Override
	public String[] getRowIdentColumnNames(IRecord record) {
		if (record == null) return null;

		return getRowIdentColumnNames(record.getParentFoundSet());
	}

	public Servoy6ApplicationServer getServer4ApplicationServer() {
		// Returns the application-server singleton, which does not use this object's access.
		return Servoy6ApplicationServer.getInstance();
	}

	@Override
	public String getServerName(IFoundSet foundset) {
		// Same convention as the other name lookups: null input gives null and an unresolvable
		// table gives an empty string.
		if (foundset == null) return null;

		ITable table = getTable(foundset);
		if (table == null) return new String();

		return table.getServerName();
	}

	@Override
	public String getServerName(IRecord record) {
		if (record == null) return null;

		ITable table = getTable(record.getParentFoundSet());
		if (table == null) return new String();

		return table.getServerName();
	}

	@Override
	public ITable getTable(IFoundSet foundset) {
		String datasource = foundset.getDataSource();

		// Needs access to be set; on the singleton that happens in getInstance.
		IDatabaseManager dm = access.getDatabaseManager();
		try {
			// A RepositoryException from the lookup gives null, which callers turn into empty
			// arrays or empty strings.
			ITable table = dm.getTable(datasource);
			return table;
		} catch (RepositoryException e) {
			return null;
		}
	}

	@Override
	public ITable getTable(IRecord record) {
		return getTable(record.getParentFoundSet());
	}

	@Override
	public String getTableName(IFoundSet foundset) {
		if (foundset == null) return null;

		ITable table = getTable(foundset);
		if (table == null) return new String();

		return table.getName();
	}

	@Override
	public String getTableName(IRecord record) {
		if (record == null) return null;

		ITable table = getTable(record.getParentFoundSet());
		if (table == null) return new String();

		return table.getName();
	}

	@Override
	public IFoundSet getRelatedFoundset(IRecord record, String relationName) {
		return record.getRelatedFoundSet(relationName);
	}

	@Override
	public void sortFoundset(IFoundSet foundset, String sortString) {
		// A ServoyException from setSort is swallowed, so callers get no sign that the sort string
		// was refused.
		try {
			foundset.setSort(sortString);
		} catch (ServoyException e) {
			// ignored
		}
	}

	@Override
	public Object getCalculationValue(IRecord record, String dataprovider, Object[] args) {
		// Reads the record's value under the data provider name.
		return record.getValue(dataprovider);
	}

	@Override
	public JPopupMenu createJPopupMenu(Object methodArguments) {
		// Accepts null (gives null), a Popup (its existing menu is returned as is) or an array of
		// menu items; any other type gives null.
		if (methodArguments == null) {
			return null;
		}
		if (methodArguments instanceof Popup) {
			return (ScriptableJPopupMenu) ((Popup) methodArguments).getMenu();
		}
		if (!methodArguments.getClass().isArray()) {
			return null;
		}

		Object[] menuItems = (Object[]) methodArguments;
		if (menuItems == null) {
			return null;
		}

		// Force the swing menu implementation to be used.
		SwingMenuHandler handler = new SwingMenuHandler(access);

		// Items are added in array order; elements that are not an AbstractMenuItem are skipped.
		ScriptableJPopupMenu menu = new ScriptableJPopupMenu();
		try {
			IButtonGroup bg = null;
			for (Object item : menuItems) {
				if (!(item instanceof AbstractMenuItem)) continue;

				IMenuItem menuItem = ((AbstractMenuItem) item).getMenuItem();
				// An item whose text is "-" becomes a separator instead of a menu entry.
				if ("-".equals(menuItem.getText())) {
					menu.addSeparator();
				} else {
					if (menuItem.getParentMenu() != null) {
						// Detach the item from its previous parent menu.
						menuItem.getParentMenu().removeMenuItem(menuItem);
					}
					// All radio items of one call share a single button group, created at the
					// first one, so only one of them can be selected. For example, items A, "-",
					// R1, R2 give A, a separator, R1 and R2, with R1 and R2 grouped.
					if (menuItem instanceof IRadioButtonMenuItem) {
						if (bg == null) {
							bg = ((IMenuHandler) handler).createButtonGroup();
						}
						bg.add((IRadioButtonMenuItem) menuItem);

					}

					// The Swing component behind the item is what goes into the popup.
					menu.add((JMenuItem) menuItem.getMenuComponent());
				}
			}
		} catch (PluginException e) {
			// A PluginException is shown through access.output and no menu is returned.
			access.output(e.getMessage());
			return null;
		}

		return menu;

	}

	@Override
	public JPopupMenu createJPopupMenuFromMethodResult(Object methodResult) {
		// Unwraps values returned from a script: a wrapped Popup gives its menu, a NativeArray or
		// Object[] has each wrapped element unwrapped one level and is passed to createJPopupMenu,
		// and a plain Popup goes to createJPopupMenu too; any other value gives null.
		if (methodResult == null) return null;

		JPopupMenu menu = null;
		if (methodResult instanceof NativeJavaObject) {
			Object unwrappedObject = ((NativeJavaObject) methodResult).unwrap();
			if (unwrappedObject instanceof Popup) menu = (ScriptableJPopupMenu) ((Popup) unwrappedObject).getMenu();
		} else if (methodResult instanceof NativeArray) {
			NativeArray nja = (NativeArray) methodResult;
			Object[] unwrappedResult = nja.toArray();

			Object[] unwrappedItems = new Object[unwrappedResult.length];
			for (int i = 0; i < unwrappedResult.length; i++) {
				if (unwrappedResult[i] instanceof NativeJavaObject) {
					unwrappedItems[i] = ((NativeJavaObject) unwrappedResult[i]).unwrap();
				} else {
					unwrappedItems[i] = unwrappedResult[i];
				}
			}

			return createJPopupMenu(unwrappedItems);
		} else if (methodResult instanceof Object[]) {
			Object[] arrayObject = (Object[]) methodResult;

			Object[] unwrappedItems = new Object[arrayObject.length];
			for (int i = 0; i < arrayObject.length; i++) {
				Object item = arrayObject[i];
				if (item instanceof NativeJavaObject) {
					unwrappedItems[i] = ((NativeJavaObject) item).unwrap();
				} else {
					unwrappedItems[i] = item;
				}
			}

			return createJPopupMenu(unwrappedItems);
		} else if (methodResult instanceof Popup) {
			menu = createJPopupMenu((Popup) methodResult);
		}

		return menu;
	}

	@Override
	public Object executeMethod(IClientPluginAccess access, Function method, Object[] methodArgs, boolean async) {
		FunctionDefinition functionDefinition = new FunctionDefinition(method);
		// Runs the function through FunctionDefinition.executeSync and returns its result.
		return functionDefinition.executeSync(access, methodArgs);
	}

	@Override
	public void executeMethod(IClientPluginAccess access, Function method, Object[] methodArgs) {
		FunctionDefinition functionDefinition = new FunctionDefinition(method);
		// Runs the function with executeAsync and returns without waiting for a result.
		functionDefinition.executeAsync(access, methodArgs);
	}

}
