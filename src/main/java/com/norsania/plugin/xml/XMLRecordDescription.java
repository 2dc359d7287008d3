package com.norsania.plugin.xml;

import com.servoy.j2db.scripting.IScriptObject;

/**
 * XMLRecordDescription contains information about the transformation of servoy records into an XML structure:
 * the tag names of the XML structure, the record format and data type options.
 * 
 */
public class XMLRecordDescription implements IScriptObject
{
	private boolean includeEmptyColumns = false;
	/**
	 * These tag names are static, so a setter called on any instance changes them for every
	 * record, and also for parsing XML written with the old names.
	 */
	static String dataTagName = "data"; // name of the data node
	static String tableTagName = "table"; // name of the table node
	static String recordTagName = "record"; // name of the record node
	static String relationTagName = "relation"; // name of the nested relation nodes
	static String calculationTagName = "calculations"; // name of the calculations node
	static String serverTagName = "server";
	static String tableType = "tableType";
	/**
	 * Unlike the tag names, the data type and empty-column flags belong to each instance.
	 */
	private boolean includeDataType = true;
	static String recordFormat = "formatting";

	public static String js_getDataTagName()
	{
		return dataTagName;
	}

	public void js_setDataTagName(String dataTagName)
	{
		XMLRecordDescription.dataTagName = dataTagName;
	}

	public boolean js_isIncludeDataType()
	{
		return includeDataType;
	}

	public void js_setIncludeDataType(boolean includeDataType)
	{
		this.includeDataType = includeDataType;
	}

	public boolean js_isIncludeEmptyColumns()
	{
		return includeEmptyColumns;
	}

	public void js_setIncludeEmptyColumns(boolean includeEmptyColumns)
	{
		this.includeEmptyColumns = includeEmptyColumns;
	}

	public static String js_getRecordTagName()
	{
		return recordTagName;
	}

	public void js_setRecordTagName(String recordTagName)
	{
		XMLRecordDescription.recordTagName = recordTagName;
	}

	public String js_getRelationTagName()
	{
		return relationTagName;
	}

	public void js_setRelationTagName(String relationTagName)
	{
		XMLRecordDescription.relationTagName = relationTagName;
	}

	public static String js_getTableTagName()
	{
		return tableTagName;
	}

	public void js_setTableTagName(String tableTagName)
	{
		XMLRecordDescription.tableTagName = tableTagName;
	}

	public String js_getRecordFormat()
	{
		return recordFormat;
	}

	public void js_setRecordFormat(String recordFormat)
	{
		XMLRecordDescription.recordFormat = recordFormat;
	}


	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String getSample(String name)
	{
		return null;
	}

	public String getToolTip(String name)
	{
		return null;
	}

	public String[] getParameterNames(String name)
	{
		return null;
	}

	public boolean isDeprecated(String name)
	{
		return false;
	}
}
