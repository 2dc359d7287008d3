package com.norsania.plugin.dialogpro;

import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.dataprocessing.SortColumn;
import com.servoy.j2db.persistence.IColumn;
import com.servoy.j2db.persistence.ITable;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.ServoyException;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A class to represent a tree model that is filled with records of a foundset and it's children.<br>
 * 
 */
public class FoundSetTreeModel implements IScriptObject
{
	private String displayDataProviderName;
	private String returnDataProviderName;
	private String fontTypeDataProvider;		//Dataprovider with the font of a node
	private String imageMediaDataProvider;		//Dataprovider with the icon image of a node
	private String imageUrlDataProvider;		//Dataprovider with the icon URL of a node
	private String nRelationName;				
	private String relationSortString;
	private IFoundSet foundset;
	ArrayList<TreeElement> elements = new ArrayList<TreeElement>();

	public FoundSetTreeModel()
	{
		
	}

	/**
	 * Constructor. Takes a foundset as parameter to fill the model with records.
	 * 
	 * @param foundset			The foundset that this model should reflect.
	 * @param nRelationName		A string representing the name of the relation between the table, the foundset is based upon, and the children of the records in this foundset.
	 * @param displayDataProviderName	The dataprovider that this model should display.
	 * @param returnDataProviderName	The dataprovider that this model should return.
	 * @see 					TreeElement
	 */
	public FoundSetTreeModel(IFoundSet foundset, String nRelationName, String displayDataProviderName, String returnDataProviderName)
	{
		
		
		try
		{
			// The foundset is copied so that later changes to the caller's foundset do not alter
			// this model; if copying fails, the error is only logged and the foundset stays null.
			this.foundset = foundset.copy(false);
			this.displayDataProviderName = displayDataProviderName;
			this.nRelationName = nRelationName;
			// When no return dataprovider is given, the display value is also returned.
			if(returnDataProviderName == null)
				this.returnDataProviderName = displayDataProviderName;
			else
				this.returnDataProviderName = returnDataProviderName;
		} 
		catch (ServoyException e) 
		{
			Debug.error(e);
		}
	}
	
	/**
	 * Method to return an arraylist of TreeElement objects that represent the FoundSetTreeModel. If the objects already exist,<br> 
	 * the method just kicks them back to the caller.
	 * @return An ArrayList<TreeElement> objects.
	 */
	public ArrayList<TreeElement> getElements()
	{
		// Elements are built once and cached, so later changes to the dataproviders or the
		// foundset have no effect after the first call.
		if(elements.size() > 0)
		{
			return elements;
		}
		for(int i = 0; i<foundset.getSize(); i++)
		{
			IRecord record = foundset.getRecord(i);
			// The display value is cast to String, so a non-string column raises
			// ClassCastException.
			String displayValue = (String) record.getValue(this.displayDataProviderName);
			Object returnValue = record.getValue(this.returnDataProviderName);
			TreeElement element = new TreeElement(displayValue, returnValue);
			if(this.imageMediaDataProvider != null)
				element.js_setIcon(record.getValue(this.imageMediaDataProvider));
			if(this.imageUrlDataProvider != null && record.getValue(this.imageUrlDataProvider) != null)
				element.js_setIcon(record.getValue(this.imageUrlDataProvider).toString());
			
			elements.add(element);
			addChildren(element, record);
		}
		return elements;
	}

	private void addChildren(TreeElement element, IRecord record)
	{
		// The same relation is followed recursively from each related record, so the tree depth
		// equals the depth of the relation chain; a cyclic relation never ends.
		IFoundSet relatedFs = DialogProProvider._iServoyUtils.getRelatedFoundset(record, nRelationName);
		if(relatedFs != null && relatedFs.getSize() > 0)
		{
			ITable relatedFsTable;
			relatedFsTable = DialogProProvider._iServoyUtils.getTable(relatedFs);

			// Sorting is attempted only when a sort string is set; a failed sort is reported and
			// the records keep their order.
			if (relationSortString != null)
			{
				java.util.List<SortColumn> sortColumnList = getSortColumns((com.servoy.j2db.persistence.Table)relatedFsTable);
				try 
				{
					relatedFs.sort(sortColumnList);
				} 
				catch (ServoyException e) 
				{
					DialogProProvider.output("Failed to sort relation: " + e);
				}
			}


			for(int i = 0; i<relatedFs.getSize(); i++)
			{
				IRecord relatedRecord = relatedFs.getRecord(i);
				// Child records use the same display and return dataproviders as the top-level
				// records.
				String displayValue = (String) relatedRecord.getValue(this.displayDataProviderName);
				Object returnValue = relatedRecord.getValue(this.returnDataProviderName);
				TreeElement relatedElement = new TreeElement(displayValue, returnValue);

				if(this.imageMediaDataProvider != null)
					relatedElement.js_setIcon(relatedRecord.getValue(this.imageMediaDataProvider));
				if(this.imageUrlDataProvider != null)
					relatedElement.js_setIcon(relatedRecord.getValue(this.imageUrlDataProvider));
				
				element.js_addChild(relatedElement);
				addChildren(relatedElement, relatedRecord);
			}
		}
	}

	public String js_getDisplayDataProviderName()
	{
		return this.displayDataProviderName;
	}
	
	public String getFontTypeDataProvider()
	{
		return fontTypeDataProvider;
	}
	
	public String js_getImageMediaDataProvider()
	{
		return imageMediaDataProvider;
	}
	
	public String js_getImageUrlDataProvider()
	{
		return imageUrlDataProvider;
	}
	
	public String js_getReturnDataProviderName()
	{
		return this.returnDataProviderName;
	}

	public void js_setDisplayDataProviderName(String displayDataProviderName)
	{
		this.displayDataProviderName = displayDataProviderName;
	
	}
	
	public void js_setRelationSortString(String sortString)
	{
		this.relationSortString = sortString;
	}
	
	public String js_getRelationSortString()
	{
		return this.relationSortString;
	}

	public void setFontTypeDataProvider(String fontTypeDataProvider)
	{
		this.fontTypeDataProvider = fontTypeDataProvider;
	}
	
	public void js_setImageMediaDataProvider(String imageMedieDataProvider)
	{
		this.imageMediaDataProvider = imageMedieDataProvider;
	}
	
	public void js_setImageUrlDataProvider(String imageUrlDataProvider)
	{
		this.imageUrlDataProvider = imageUrlDataProvider;
	}
	
	public void js_setReturnDataProviderName(String returnDataProviderName)
	{
		this.returnDataProviderName = returnDataProviderName;
	}
	
	/**
	 * Method to get a TreeElement object array from the received FoundSetTreeModel.  
	 * @return A TreeElement[] object.
	 */
	public TreeElement[] js_getTreeElements()
	{
		this.getElements();
		TreeElement[] result = this.elements.toArray(new TreeElement[this.elements.size()]);
		return result;
	}
	
	public Class[] getAllReturnedTypes() {
		return null;
	}

	public String[] getParameterNames(String method) {
		return null;
	}

	/**
	 * Generic method to provide sample code for all kinds of member methods<br>
	 * of the FoundSetTreeModel object for this component.<br>
	 * Sample code is provided by a method inside the DialogProProvider.<br>
	 * 
	 * @param 	method The name of the method requiring sample code.
	 * @return	A String containing the sample code for the requested method. 
	 */
	public String getSample(String method) {
		// The method argument is ignored, so every method gets the same sample for this class.
		return DialogProProvider.getSampleCodeForMethod(getClass().getSimpleName());
	}

	/**
	 * Generic method to provide tooltips for all kinds of member methods<br>
	 * of the FoundSetTreeModel object for this component.<br>
	 * 
	 * @param 	method The name of the method requiring a tooltip.
	 * @return	A String containing the tooltip for the requested method. 
	 */
	public String getToolTip(String method) 
	{
		if(method.equals("imageMediaDataProvider"))
			return new String("The name of the dataprovider (blob column) used to set the icon for a node (record).");
		else if(method.equals("imageUrlDataProvider"))
			return new String("The name of the dataprovider (String column) containing an URL used to retrieve the icon for a node (record).");
		else if(method.equals("displayDataProviderName"))
			return new String("The name of the dataprovider used to set the display name of a record in the tree.");
		else if(method.equals("returnDataProviderName"))
			return new String("The name of the dataprovider used as return value for a record (if not set, the display name will be returned).");
		else if(method.equals("relationSortString"))
			return new String("The sort string used to sort related records. The sort string has to be in the form <b>sortDataProvider sortOrder</b>, where sortOrder is either \"asc\" or \"desc\".");
		else if(method.equals("getTreeElements"))
			return new String("Returns an array of TreeElement objects created from the given foundset.");
		return null;
	}

	public boolean isDeprecated(String method) {
		return false;
	}
	
	private java.util.List<SortColumn> getSortColumns(com.servoy.j2db.persistence.Table table){
		// This returns null when no listed column exists in the table.
		java.util.List<SortColumn> sortColumns = null;
		if (relationSortString != null) 
		{
			// The sort string is trimmed and stored back on the field.
			relationSortString = relationSortString.trim();
			// Entries are separated by commas, and each holds a column name with an optional
			// direction, for example "name asc, id desc".
			StringTokenizer columnTokenizer = new StringTokenizer(relationSortString, ",");
			while (columnTokenizer.hasMoreTokens()) {
				String token = columnTokenizer.nextToken().trim();
				StringTokenizer sortColumnTokenizer = new StringTokenizer(token, " ");
				String sortColumnName = null;
				// Only "desc", in any case, gives descending order; a missing or other direction
				// means ascending.
				int sortOrder = 0; // ascending
				if (sortColumnTokenizer.hasMoreTokens()) {
					sortColumnName = sortColumnTokenizer.nextToken();
				}
				if (sortColumnTokenizer.hasMoreTokens()) {
					String sortOrderString = sortColumnTokenizer.nextToken().toLowerCase();
					if (sortOrderString.equals("desc")) {
						sortOrder = 1; // descending
					}
				}
				if (sortColumnName != null) {
					IColumn sortColumn = table.getColumn(sortColumnName);
					// Names of columns not found in the table are skipped.
					if (sortColumn != null) {
						SortColumn sCol = new SortColumn(sortColumn);
						sCol.setSortOrder(sortOrder);
						if (sortColumns == null) sortColumns = new ArrayList<SortColumn>();
						sortColumns.add(sCol);
					}
				}
			}
		}
		return sortColumns;
	}


}
