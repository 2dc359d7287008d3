/*
 * Holds the settings for one grid column: display name, the index and name of the data column it
 * reads, the table column it sits at, button and value-list flags, and a value class that is
 * String unless changed. Every constructor except the empty one ends in the six-argument form. The
 * shorter forms set the table column equal to the data column and leave both flags false. The two
 * forms taking only a name and an optional index also use the name as the data column name.
 */
package com.norsania.plugin.norsania;

public class TableGridColumn
{



	protected boolean isButton = false;
	protected boolean hasValueList = false;
	protected String columnName;
	/**
	 * -1 means no column; the name-only constructor leaves both indexes at -1.
	 */
	protected int tableColumn = -1;
	protected int dataColumn = -1;
	protected String dataColumnName;
	public Class columnClass = String.class;
	

	
	public TableGridColumn()
	{
		super(); 
	}
	
	public TableGridColumn(int datacol,int tablecol,String name,String datacolumnName, boolean isButton, boolean hasValueList)
	{
		super();
		this.dataColumn = datacol;
		dataColumnName = datacolumnName;
		this.columnName = name;
		this.isButton = isButton;
		this.hasValueList = hasValueList;
		tableColumn = tablecol;
	}
	
	
	public TableGridColumn(int datacol,String name,String datacolumnName, boolean isButton, boolean hasValueList)
	{
		this(datacol,datacol,name,datacolumnName,isButton,hasValueList);
	}
	
	
	/**
	 * Creates a new JTable Column (not a data column)
	 * 
	 * @param name
	 */
	public TableGridColumn(String name)
	{

		this(name,-1);
	}
	/**
	 * Creates the column with a datafieldIndex of it's custom pointer in the foundset
	 * @param name
	 * @param index
	 */
	public TableGridColumn(String name,int index)
	{
		this(index,name,name,false,false);
	}
	
	public TableGridColumn(String name,String datacolumnName,  int index)
	{
		this(index,name,datacolumnName,false,false);
	}
	
	public String getDataColumnName()
	{
		return dataColumnName;
	}
	

	/**
	 * The key only labels the heading line; each setting goes to NorsaNiaProvider.output as its
	 * own tab-indented line.
	 */
	public void printColumnSettings(int key)
	{
		NorsaNiaProvider.output("Settings for column key " +  key);
		NorsaNiaProvider.output("\tName: " + columnName);
		NorsaNiaProvider.output("\tClass: " + columnClass);
		NorsaNiaProvider.output("\tData column: " + dataColumn);
		NorsaNiaProvider.output("\tData column name: " + dataColumnName);
		NorsaNiaProvider.output("\tTable column: " + tableColumn);
		NorsaNiaProvider.output("\tis button: " + isButton);
		NorsaNiaProvider.output("\tis value list column: " + hasValueList);
	}
	public void setColumnClass(Class columnClass)
	{
		this.columnClass = columnClass;
	}

	public Class getColumnClass()
	{
		return columnClass;
	}	

	
}
