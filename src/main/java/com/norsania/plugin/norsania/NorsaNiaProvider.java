package com.norsania.plugin.norsania;

import com.norsania.beans.datasetgrid.DatasetGridComponent;
import com.norsania.beans.foundsetgrid.FoundsetGridComponent;
import com.norsania.plugin.support.IDialogProComponent;
import com.norsania.plugin.support.IServoyUtils;
import com.norsania.plugin.support.L;
import com.norsania.plugin.support.PluginSupport;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Vector;

import org.mozilla.javascript.Function;

/**
 * <p>Javascript-compatible object accessed from plugins.&lt;name_of_plugin&gt;.<em>method<strong>X</strong></em><br>
 * eg. <pre>plugins.norsania.createDatasetGrid();</pre></p>
 */
public class NorsaNiaProvider implements IScriptObject 
{		
	/**
	 * Static, so the last NorsaNiaProvider(NorsaNia) constructed sets it for every instance and
	 * for all static helpers.
	 */
	protected static NorsaNia plugin;

	/**
	 * Shared by all providers, keyed by product name. Constructors overwrite entries with the same
	 * key rather than adding duplicates.
	 */
	private static HashMap<String, L> licenses = new HashMap<String, L>();

	//control variables	
	private static final String product   = "Example-Plugin";
	
	/**
	 * Set from outside through setDndTreeViewClass(); createDndTreeView() needs it to be non-null.
	 */
	private static Class<?> dndTreeView;
			
	private static final String version   = "3.1.0";
	private static final String dndDBTreeViewVersion   = "3.1.0";
	
	/**
	 * Chosen once per initialized provider by the Servoy release number. sortFoundset() relies on
	 * it having been set.
	 */
	public static IServoyUtils _iServoyUtils;
	public static void setDndTreeViewClass(Class<IDialogProComponent> className) {dndTreeView = className;}
	
	/**
	 * Maps the client release number to a helper family. For example, 1000 gives 51, 900 gives 50,
	 * 700 gives 40 and 500 gives 30. Without client access the result falls back to 40.
	 */
	private int getServoyVersionNumber()
	{
		if (plugin != null && plugin.getIClientPluginAccess() != null) {
			if (plugin.getIClientPluginAccess().getReleaseNumber() < 600) {
				return 30;
			} else if (plugin.getIClientPluginAccess().getReleaseNumber() > 955) {
				return 51;
			} else if (plugin.getIClientPluginAccess().getReleaseNumber() > 800) {
				return 50;
			}
			return 40;
		}
		return 40;
	}

	public static void sortFoundset(IFoundSet foundset, String dataprovider) {
		_iServoyUtils.sortFoundset(foundset, dataprovider);		
	}	
	public CellFormat js_createCellFormat() 
	{
		return new CellFormat();
	}
	
	public DatasetGridComponent js_createDatasetGrid() {
		DatasetGridComponent dg = new DatasetGridComponent();
		return dg;
	}
	
	public FoundsetGridComponent js_createFoundsetGrid() {
		FoundsetGridComponent fg = new FoundsetGridComponent();
		return fg;
	}
	
	public JSDataSet js_convertToDataSet(Object[][] data)
	{
		return js_convertToDataSet(data, null);
	}
	
	public JSDataSet js_convertToDataSet(Object[][] data, String[] columnNames)
	{
		// Null or empty input yields null rather than an empty dataset.
		if (data == null || data.length == 0) return null;
		if (columnNames == null) {
			// Generated names follow the first row's width, so three values give c0, c1 and c2.
			// Later rows are not checked against this width.
			columnNames = new String[data[0].length];
			for(int i=0; i<columnNames.length; i++) {
				columnNames[i] = "c"+i;
			}
		}
		BufferedDataSet bds = new BufferedDataSet(columnNames, new Vector<Object[]>());
		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {				
				bds.addRow(data[i]);
			}
		}
		JSDataSet result = new JSDataSet(bds);
		return result;
	}
	
	/**
	 * Creates the DnD tree view component using reflection.
	 */
	public IDialogProComponent createDndTreeView()
	{
		try {
			// The class must have a public constructor taking IClientPluginAccess.
			Constructor<?> cons = dndTreeView.getConstructor(IClientPluginAccess.class);
			Object treeComp = cons.newInstance(plugin.getIClientPluginAccess());
			return (IDialogProComponent) treeComp;
		} catch (InstantiationException e) {
			Debug.error(e);
		} catch (IllegalAccessException e) {
			Debug.error(e);
		} catch (SecurityException e) {
			Debug.error(e);
		} catch (NoSuchMethodException e) {
			Debug.error(e);
		} catch (IllegalArgumentException e) {
			Debug.error(e);
		} catch (InvocationTargetException e) {
			Debug.error(e);
		}
	    // Every reflection failure is only logged, and callers get null.
	    return null;
	}

	//***** Constructors ****//
	public NorsaNiaProvider() 
	{		
		//Registers a default license entry when no client access is available.
		L lp = new L("Table-Bean", "1", "3.1.0");
		// Replaces any earlier Table-Bean entry in the shared map.
		licenses.put("Table-Bean", lp);
	}
	
	public NorsaNiaProvider(NorsaNia plugin) 
	{
		// Must be assigned before initialize() and getServoyVersionNumber(), because both read the
		// static plugin.
		NorsaNiaProvider.plugin = plugin;
		initialize();
		// The helper of the Servoy version the program has, as every other provider takes it.
		_iServoyUtils = PluginSupport.getInstance().getIServoyUtils(NorsaNiaProvider.plugin.getIClientPluginAccess());
	}
	
	//***** Static Plugin Methods *****//
	
	/**
	 * Checks whether the named product has a valid license
	 * @param lcont
	 * @return
	 */
	public static boolean checkRegistration(String lcont) 
	{			
		//check for valid license!
		if (getLicenseForProduct(lcont) != null) {
			// Unknown product names return false instead of failing.
			return getLicenseForProduct(lcont).checkRegistration();
		}
		else {
			return false;
		}
	}
	
	private static L getLicenseForProduct(String productName) 
	{
		return licenses.get(productName);
	}
	
	public static String getRegistration(String lcont) 
	{
		// No null check, so an unregistered product name throws a NullPointerException.
		return getLicenseForProduct(lcont).getRegistration();
	}
	
	public static String getVersion(String lcont) 
	{
		L lic = getLicenseForProduct(lcont);
		// For example, solution Table-Bean with short version 3 would give "Table-Bean 3".
		return lic.getSolution() + " " + lic.getShortVersion();
	}
	
	public static boolean register(String conTo, String licensedTo, String licenseKey) 
	{
		// The product must already be registered in licenses, otherwise lp is null.
		L lp = getLicenseForProduct(conTo);		
		lp.setCustomer(licensedTo);
		lp.setLicense(licenseKey);
			
		String s = lp.getSolution();
		String cv = lp.getShortVersion();
		String v = lp.getVersion();

		// The customer and key are stored on the entry before validation, so they stay set even
		// when this returns false.
		return lp.vpl(s, cv, licensedTo, licenseKey, v);		
	}
	
	public JSDataSet js_mergeDatasets(Object[] args)
	{
		// A first argument that is not an IDataSet makes the whole call return null, whatever
		// follows it.
		if (args == null || args.length == 0 || !(args[0] instanceof IDataSet)) return null;
		// Rows are copied into a new dataset, so the first argument is never modified.
		IDataSet result = new BufferedDataSet(((IDataSet) args[0]).getColumnNames(), new Vector<Object[]>());
		IDataSet firstDs = (IDataSet) args[0];
		for(int i = 0; i < firstDs.getRowCount(); i++) {
			result.addRow(firstDs.getRow(i));
		}
		if (args.length == 1) return new JSDataSet(result);
		for(int i = 1; i < args.length; i++) {
			Object arg = args[i];
			if (arg instanceof IDataSet) {
				// This mutates result in place; non-dataset arguments are silently ignored.
				IDataSet merged = addToDataSet(result,(IDataSet)arg);
				if (merged == null) {
					// Reported as a 1-based position, so the third argument is dataset #3.
					output("Skipping dataset #" + (i+1) + ", because it does not have the same column count as dataset #1");
				} else {
					result = merged;
				}
			}			
		}
		return new JSDataSet(result);
	}
	
	public IDataSet addToDataSet(IDataSet one, IDataSet two)
	{
		// Only column counts are compared, not names or types.
		if (one.getColumnCount() != two.getColumnCount()) return null;
		for(int i=0; i < two.getRowCount(); i++) {
			one.addRow(two.getRow(i));
		}
		return one;
	}
	
	//***** General Plugin Methods *****//	
	public static IClientPluginAccess getIClientPluginAccess()
	{
		// Throws if no provider has been constructed with a plugin yet.
		return plugin.getIClientPluginAccess();
	}
	
	public static String resolveText(String input, boolean convertToHtml)
	{
		if (input == null) {
			return input;
		}
		String result;
		// The text must be longer than the prefix, so "i18n:" on its own is returned unchanged.
		// The whole string, prefix included, is passed as the message key.
		if (input.length() > 5 && input.substring(0,5).equalsIgnoreCase("i18n:")) {
			result = plugin.getIClientPluginAccess().getI18NMessage(input, null);
		} else if (convertToHtml && input.toLowerCase().indexOf("<html>") == -1) {
			result = "<html><body>";
			result += input.replaceAll("\n","<br>");
			result += "</body></html>";
		} else {
			result = input;
		}
		return result;
	}
	
//***** API Support. *****//	
	/**
	 * @see IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes() 
	{
		return new Class[]{DatasetGridComponent.class, FoundsetGridComponent.class, CellFormat.class}; //TODO: add the remaining classes which are returned by other methods!
	}

	/**
	 * @see IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String javaFunctionName) 
	{		
		// Matching is by substring, so any name containing register shares these parameter names.
		if (javaFunctionName.contains("register")) 
		{
			return new String[]{"developerName", "licenseKey"};
		} 
		else if (javaFunctionName.contains("setRightClickMethodForElement")) 
		{
			return new String[]{"element", "onRightClick"};
		} 
		else if (javaFunctionName.contains("mergeDatasets")) 
		{
			return new String[]{"JSDataSet firstDataset", "JSDataSet secondDataset", "[JSDataSet thirdDataset]", "[...]"};
		} 
		else if (javaFunctionName.contains("convertToDataSet")) 
		{
			return new String[]{"data", "[columnNames]"};
		}
		else return null;
	}

	/**
	 * @see IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String javaFunctionName) 
	{
		return null;
	}

	/**
	 * @see IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String methodName) 
	{		
		// Branches are tested in order, and the first match wins.
		if (methodName.contains("get") && methodName.contains("Registration")) 
		{
			return "Returns the license information.";
		} 
		else if (methodName.contains("get") && methodName.contains("Version")) 
		{
			return "Returns the version string.";
		} 
		else if (methodName.contains("register")) 
		{
			return "Registers the product using the given name and license key. Returns true if successful.";
		}
		else if (methodName.contains("getVersion")) 
		{
			return "Returns the version of this plugin.";
		}
		else if (methodName.contains("mergeDatasets")) 
		{
			return "Merges the given datasets into one. All datasets have to have the same column count.";
		}		
		else if (methodName.contains("createDatasetGrid")) 
		{
			return "Creates a DatasetGrid that can be used as a component for DialogPro.";
		}		
		else if (methodName.contains("createFoundsetGrid")) 
		{
			return "Creates a FoundsetGrid that can be used as a component for DialogPro.";
		}
		else if (methodName.contains("convertToDataSet")) 
		{
			return "Creates a JSDataSet from the given Object[][] array.";
		}				
		else return null;
	}
		
	/**
	 * Needs plugin and its client access to be set, because each entry is built with that access.
	 */
	protected void initialize()
	{
		//TODO: Add all additional products here.
		licenses.put("Table-Bean", new L("Table-Bean", "3", "3.1.0", NorsaNiaProvider.plugin.getIClientPluginAccess()));
		licenses.put("DndDBTreeView-Bean", new L("DndDBTreeView-Bean", "1", dndDBTreeViewVersion, NorsaNiaProvider.plugin.getIClientPluginAccess()));
		licenses.put("Slider-Bean", new L("Slider-Bean", "1", "1.2.0", NorsaNiaProvider.plugin.getIClientPluginAccess()));
	}
	
	/**
	 * @see IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String arg0) {
		return false;
	}
	
	public String js_getTableBeanRegistration()
	{		
		return getRegistration("Table-Bean");
	}
	
	public String js_getSliderBeanRegistration()
	{		
		return getRegistration("Slider-Bean");
	}
		
	/**
	 * Returns the version of the Table Bean.
	 * @sampleas js_getTableVersion() 
	 * @return The product name and its version
	 */
	public String js_getTableBeanVersion()
	{
		return getVersion("Table-Bean");
	}
	
	public String js_getSliderBeanVersion()
	{
		return getVersion("Slider-Bean");
	}
	
	/**
	 * @sampleas js_getTableVersion()
	 * @param licensedTo
	 * @param licenseKey
	 * @return true if registration is successful.
	 */
	public boolean js_registerTableBean(String licensedTo, String licenseKey) 
	{		
		return register("Table-Bean", licensedTo, licenseKey);
	}
	
	public boolean js_registerSliderBean(String licensedTo, String licenseKey)
	{
		return register("Slider-Bean", licensedTo, licenseKey);
	}
	
	/**
	 * Returns the version of this plugin consisting of the version number of this plugin itself. <br>
	 * Format: <strong>Example-Plugin 3.1.0</strong>
	 * @return The version number
	 */
	public String js_getVersion()
	{
		// Always gives "Example-Plugin 3.1.0", independent of any license entry.
		return product + " " + version;
	}
	
	/**
	 * This method attaches a Javascript function to the right click of an element.<br> 
	 * The callback method has to accept only one parameter: the element which fired this method.
	 * @sampleas js_setRightClick
	 * @param element 
	 * @param onRightClick Has to accept one Parameter: the element on which the right click was performed.
	 */
	public void setRightClickMethodForElement(Object element, Function onRightClick)
	{
		// The element must be an AWT Component, otherwise the cast throws a ClassCastException.
		new RightClickListener((Component)element, onRightClick);		
	}
	
	public void js_setRightClickMethodForElement(Object element, Function onRightClick)
	{
		setRightClickMethodForElement(element, onRightClick);
	}
	
	/**
	 * Outputs a text through the plugin access, if available.
	 * @param message The text to be output.
	 */
	public static void output(String message)
	{
		// Output is silently dropped when no plugin or client access is available.
		if (plugin != null && plugin.getIClientPluginAccess() != null) {
			plugin.getIClientPluginAccess().output(message);
		}
	}	
}
