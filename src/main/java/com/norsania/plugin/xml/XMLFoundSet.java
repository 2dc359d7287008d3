/*
 * Wraps either a live foundset or an already parsed XML document as a script object and answers
 * record queries against the XML form. The foundset constructors only store settings (provider,
 * column and calc names, relation names). The XML document is built lazily by checkAndCreateXML on
 * the first query, using the formatter, relation flags and name lists current at that moment, so
 * settings must be made before any query. Queries run XPath over /table/data/record and wrap each
 * matching element in an XMLRecord that keeps a reference back to this object. numberOfRecords is
 * filled once a document exists and feeds js_getSize.
 */
package com.norsania.plugin.xml;

import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class XMLFoundSet implements IScriptObject
{
	/**
	 * Null for a document-built instance, which is what lets checkAndCreateXML tell the two modes
	 * apart.
	 */
	private IFoundSet foundset;
	private boolean includeCalculations;
	private String[] relationNames;
	/**
	 * Stays null until checkAndCreateXML builds it for a foundset, then is reused by every later
	 * call, so settings changed afterwards do not alter it.
	 */
	private XMLDocument doc;
	private RecordFormatter formatter;
	/**
	 * Besides blocking the setters, this makes checkAndCreateXML return true at once without
	 * building anything.
	 */
	private boolean createdFromXml = false;
	/**
	 * Count of record children under the data element; zero until a document exists, and
	 * js_getSize falls back to the foundset size while it stays zero.
	 */
	private int numberOfRecords = 0;
	private boolean fullyExpandRelations = false;
	private boolean expandRelations = false;
	private ArrayList<String> columnNames, calcNames;
	private XMLProvider provider;
	
	
		
	
	/**
	 * Leaves provider, foundset and doc null, so checkAndCreateXML returns false and every query
	 * returns null, or false for writeToFile.
	 */
	public XMLFoundSet()
	{
		
	}
	
	public XMLFoundSet( XMLProvider provider )
	{
		this.provider = provider;
	}
	
	public XMLFoundSet( XMLProvider provider, IFoundSet foundset )
	{
		// No relations and no calculations; the call passes through the three-argument constructor
		// to the full one with includeCalculations false.
		this( provider, foundset, (Object[]) null );
	}
	
	public XMLFoundSet( XMLProvider provider, IFoundSet foundset, Object[] relationNames )
	{
		this( provider, foundset, relationNames, false );
	}
	
	public XMLFoundSet( XMLProvider provider, IFoundSet foundset, boolean includeCalculations )
	{
		this( provider, foundset, (Object[]) null, includeCalculations );
	}
	
	public XMLFoundSet( XMLProvider provider, IFoundSet foundset, Object[] relationNames, boolean includeCalculations )
	{
		// Null name lists make the full constructor ask the provider for the column names and,
		// with calculations, the calc names.
		this(provider, foundset, relationNames, includeCalculations, null, null);
	}
	
	/**
	 * Column names are resolved before calc names because getCalcNames takes the column list. Calc
	 * names stay null when calculations are excluded, so js_getCalcNames then returns an empty array.
	 */
	public XMLFoundSet( XMLProvider provider, IFoundSet foundset, Object[] relationNames, boolean includeCalculations, ArrayList<String> columnNames, ArrayList<String> calcNames )
	{
		this.provider = provider;
		this.foundset = foundset;
		this.includeCalculations = includeCalculations;
		
		// if necessary, set the dataprovider (column) and calc names for this table
		if ( columnNames == null )
			columnNames = provider.getColumnNames( foundset);
		if ( includeCalculations && calcNames == null )
			calcNames = provider.getCalcNames( foundset, columnNames );
		this.calcNames = calcNames;
		this.columnNames = columnNames;
		
		// A null array keeps relationNames null, which later makes checkAndCreateXML build the
		// document without relations and with both expand flags forced false.
		createRelationArray( relationNames );
	}
	
	public XMLFoundSet( XMLDocument doc )
	{
		this.doc = doc;
		createRecordFormatter();
		// Any calculations element under a record turns includeCalculations on, so
		// js_isIncludeCalculations reports what the document actually holds.
		XMLElement[] calcs = doc.getElementByXPath( "/table/data/record/calculations", null );
		if ( calcs != null && calcs.length > 0 )
			includeCalculations = true;
		// The record count comes from the children of the data element; a data element with three
		// record children gives numberOfRecords 3.
		Element root = doc.getDocument().getRootElement();
		if ( root != null )
		{
			Element data = root.getChild( XMLRecordDescription.dataTagName );
			if ( data != null )
			{
				List children = data.getChildren( XMLRecordDescription.recordTagName );
				if ( children != null )
					this.numberOfRecords = children.size();
			}
		}
		if ( root != null )
		{
			try
			{
				// If compiling or evaluating the XPath throws, the exception is swallowed and
				// relationNames stays null.
				ArrayList<String> relationNames = new ArrayList<String>();
				// The leading "//" matches relation elements at any depth that carry a name
				// attribute; names are kept in document order with duplicates dropped, so
				// relations named a, b, a give {a, b}.
				XPath path = XPath.newInstance( "//" + XMLRecordDescription.relationTagName + "[@name]" );
				Iterator iter = path.selectNodes( doc.getDocument() ).iterator();
				while ( iter.hasNext() )
				{
					Object e = iter.next();
					if ( e instanceof Element )
					{
						String relName = ( (Element) e ).getAttribute( "name" ).getValue();
						if ( !relationNames.contains( relName ) )
							relationNames.add( relName );
					}
				}
				String[] relationsFound = new String[relationNames.size()];
				this.relationNames = relationNames.toArray( relationsFound );
			}
			catch ( JDOMException e )
			{}
		}
		// created from an existing document; the setters for the document settings are ignored from now on
		this.createdFromXml = true;
	}
	
	/**
	 * Each element is turned into a String with toString, so a null element inside a non-null
	 * array throws.
	 */
	private void createRelationArray( Object[] relationNames )
	{
		if ( relationNames == null )
		{
			this.relationNames = null;
			return;
		}
		this.relationNames = new String[relationNames.length];
		for ( int i = 0; i < relationNames.length; i++ )
		{
			this.relationNames[i] = relationNames[i].toString();
		}
	}
	
	
	// Javascript methods
	
	
	/**
	 * Returns all column (dataprovider) names included as a String[].
	 */
	public String[] js_getColumnNames()
	{
		if ( columnNames == null )
		{
			// A foundset read from a document takes its column names from the first record.
			XMLRecord[] records = createdFromXml ? js_getRecords() : null;
			return records != null && records.length > 0 ? records[0].js_getColumnNames() : new String[0];
		}
		// The names are copied into a new array, so changing the returned array does not change
		// the stored list.
		String[] retval = new String[columnNames.size()];
		return columnNames.toArray( retval );
	}
	
	
	/**
	 * Gets / Sets the included calculation names.
	 */
	public String[] js_getCalcNames()
	{
		if ( calcNames == null )
			return new String[0];
		String[] retval = new String[calcNames.size()];
		return calcNames.toArray( retval );
	}
	
	/**
	 * Null or empty input is ignored and keeps the previous list; otherwise the list is replaced.
	 * This setter is not blocked by createdFromXml, but it only shapes the document if called
	 * before checkAndCreateXML first builds it.
	 */
	public void js_setColumnNames( String[] cols )
	{
		if ( cols != null && cols.length > 0 )
		{
			this.columnNames = new ArrayList<String>();
			for ( int i = 0; i < cols.length; i++ )
			{
				columnNames.add( cols[i] );
			}
		}
	}
	
	/**
	 * Same rules as js_setColumnNames; setting calc names does not switch includeCalculations on.
	 */
	public void js_setCalcNames( String[] calcNames )
	{
		if ( calcNames != null && calcNames.length > 0 )
		{
			this.calcNames = new ArrayList<String>();
			for ( int i = 0; i < calcNames.length; i++ )
			{
				this.calcNames.add( calcNames[i] );
			}
		}	
	}	
	
	public XMLRecord[] js_find(String searchString)
	{
		if ( !checkAndCreateXML() )
			return null;
		// The search string becomes a predicate on each record's data child and ".." steps back up
		// to the record, so "column_1='test'" yields /table/data/record/data[column_1='test']/.. .
		String xPath = "/table/data/record/data[";
		xPath += searchString + "]/..";
		try {
			XPath path = XPath.newInstance(xPath);
			ArrayList<XMLRecord> result = new ArrayList<XMLRecord>();
			Iterator iter = path.selectNodes(doc.getDocument()).iterator();
			while ( iter.hasNext() )
			{
				Object e = iter.next();
				if ( e instanceof Element )
				{	
					XMLRecord xmlRec = new XMLRecord(provider, this, (Element) e);
					result.add(xmlRec);
				}
			}
			XMLRecord[] retval = new XMLRecord[result.size()];
			return result.toArray(retval);
			
			
		} catch (JDOMException e) {
			// The message goes to standard output and the exception to Debug; the method then
			// returns null, unlike the empty array returned when nothing matches.
			System.out.println(e.getMessage());
			Debug.error(e);
		}
	
	
		return null;
	}

	/**
	 * Returns <code>true</code> if calculations will be included in the XML document.
	 */
	public boolean js_isIncludeCalculations()
	{
		return includeCalculations;
	}	
	/**
	 * Returns an array of relation names used for creating the XML document.
	 * 
	 */

	public String[] js_getRelationNames()
	{
		// Returns the stored array itself, which may be null.
		return relationNames;
	}
	/**
	 * If <code>true</code>, calculations will be included in the XML document (default is <code>false</code>).
	 * 
	 * 
	 * @sampleas js_setCalcNames(String[])
	 * @param includeCalculations
	 */
	public void js_setIncludeCalculations( boolean includeCalculations )
	{
		if ( createdFromXml )
			return;
		this.includeCalculations = includeCalculations;
	}
	public void js_setRelationNames( String[] relationNames )
	{
		if ( createdFromXml )
			return;
		// The caller's array is stored directly; being non-null is what lets the expand flags take
		// effect when the document is built.
		this.relationNames = relationNames;
	}
	/**
	 * Builds the document if needed and hands the optional pretty-format and encoding arguments to
	 * XMLDocument.
	 */
	public String js_getAsText( Object[] args )
	{
		if ( !checkAndCreateXML() )
			return null;
		return doc.js_getAsText( args );
	}
	
	public boolean js_writeToFile( Object[] args )
	{
		if ( !checkAndCreateXML() )
			return false;
		return doc.js_writeToFile( args );
	}
	
	
	/**
	 * Only the document constructor calls this, after doc is set; getChild yields null when the
	 * root has no format element, and that null is passed on to RecordFormatter.
	 */
	private void createRecordFormatter()
	{
		if ( doc == null )
			formatter = new RecordFormatter( provider );
		else
		{
			Element format = doc.getDocument().getRootElement().getChild( XMLRecordDescription.recordFormat );
			formatter = new RecordFormatter( provider, format );
		}	
	}
	
	
	/**
	 * Unlike the XPath queries, this takes every element child of the data element whatever its
	 * name, and returns an empty array when there is no data element.
	 */
	public XMLRecord[] js_getRecords()
	{
		if ( !checkAndCreateXML() )
			return null;
		// A formatter set to null through js_setRecordFormatter after the document was built makes
		// this return null.
		if ( formatter == null )
			return null;
		Element data = doc.getDocument().getRootElement().getChild( XMLRecordDescription.js_getDataTagName() );
		if ( data == null )
			return new XMLRecord[0];
		ArrayList<XMLRecord> results = new ArrayList<XMLRecord>();
		for ( Iterator iter = data.getChildren().listIterator(); iter.hasNext(); )
		{
			Element record = (Element) iter.next();
			results.add( new XMLRecord( provider, this, record ) );
		}
		XMLRecord[] returnValue = new XMLRecord[results.size()];
		return results.toArray( returnValue );
	}
	
	/**
	 * A Number selects by position; a String followed by a second argument selects by primary key.
	 * args[1] instanceof Object is false only for null, so a null key value returns null.
	 */
	public XMLRecord js_getRecord( Object[] args )
	{
		if ( args == null || args.length == 0 )
			return null;
		if ( !checkAndCreateXML() )
			return null;
		if ( args[0] instanceof Number )
			return getRecord( ( (Number) args[0] ).intValue() );
		else if ( args.length >= 2 && args[0] instanceof String && args[1] instanceof Object )
			return getRecord( (String) args[0], args[1] );
		else
			return null;
	}
	
	public XMLRecord getRecord( int recordIndex )
	{
		if ( !checkAndCreateXML() )
			return null;
		try
		{
			XMLRecord result = null;
			// XPath positions start at 1, so recordIndex 1 selects the first record and 0 matches
			// nothing, giving null.
			XPath path = XPath.newInstance( "/table/data/record[" + recordIndex + "]" );
			Iterator iter = path.selectNodes( doc.getDocument() ).iterator();
			while ( iter.hasNext() )
			{
				Object e = iter.next();
				if ( e instanceof Element )
				{
					result = new XMLRecord( provider, this, (Element) e );
					return result;
				}
			}
		}
		catch ( JDOMException e )
		{
			Debug.error(e);
		}
		return null;
	}
	
	public XMLRecord getRecord( String pkDataProviderName, Object pkValue )
	{
		if ( !checkAndCreateXML() )
			return null;
		try
		{
			XMLRecord result = null;
			// The key is bound as an XPath variable and compared as a string with the record
			// attribute named pkDataProviderName; the value 42 becomes "42". Only the first match
			// is returned.
			XPath path = XPath.newInstance( "/table/data/record[@" + pkDataProviderName + "=$pkValue]" );
			path.setVariable( "pkValue", String.valueOf( pkValue ) );
			Iterator iter = path.selectNodes( doc.getDocument() ).iterator();
			while ( iter.hasNext() )
			{
				Object e = iter.next();
				if ( e instanceof Element )
				{
					result = new XMLRecord( provider, this, (Element) e );
					return result;
				}
			}
		}
		catch ( JDOMException e )
		{
			Debug.error(e);
		}
		return null;
	}
	
	/**
	 * One value per record element in document order, read through a fresh XMLRecord for each
	 * element.
	 */
	public Object[] js_getDataProviderValues( String dataProvider )
	{
		if ( !checkAndCreateXML() )
			return null;
		try
		{
			ArrayList<Object> values = new ArrayList<Object>();
			XPath path = XPath.newInstance( "/table/data/record" );
			Iterator iter = path.selectNodes( doc.getDocument() ).iterator();
			while ( iter.hasNext() )
			{
				Object e = iter.next();
				if ( e instanceof Element )
				{
					XMLRecord xRecord = new XMLRecord( provider, this, (Element) e );	
					values.add( xRecord.js_getDataProviderValue( dataProvider ) );
				}
			}
			Object[] result = new Object[values.size()];
			return values.toArray( result );
		}
		catch ( JDOMException e )
		{
			Debug.error(e);
			return null;
		}
	}
	
	/**
	 * Every attribute of a record element is taken as a primary key value. A record with id="7"
	 * adds "7"; a record with a="1" b="2" adds the nested array ["1","2"]. Values are strings in
	 * attribute order.
	 */
	public Object[] js_getPrimaryKeys()
	{
		if ( !checkAndCreateXML() )
			return null;
		try
		{
			ArrayList<Object> result = new ArrayList<Object>();
			XPath path = XPath.newInstance( "/table/data/record" );
			Iterator iter = path.selectNodes( doc.getDocument() ).iterator();
			while ( iter.hasNext() )
			{
				Object e = iter.next();
				if ( e instanceof Element )
				{
					Element element = (Element) e;
					List<Attribute> attr = element.getAttributes();
					if ( attr.size() > 1 )
					{
						// more than one primary key (and pk values -> attributes)
						Object[] pkValues = new Object[attr.size()];
						int pkValuesCounter = 0;
						for ( Iterator iterator = attr.iterator(); iterator.hasNext(); )
						{
							Attribute pkAttr = (Attribute) iterator.next();
							pkValues[pkValuesCounter++] = pkAttr.getValue();
						}
						result.add( pkValues );
					}
					else
					{
						Attribute pkAttr = attr.get( 0 );
						result.add( pkAttr.getValue() );
					}
				}
			}
			Object[] retval = new Object[result.size()];
			return result.toArray( retval );
		}
		catch ( JDOMException e )
		{
			Debug.error(e);
			return null;
		}
	}
	
	/**
	 * Ensures the document exists, then passes the arguments to XMLDocument.
	 */
	public XMLElement[] getElementsByXPath( Object[] args )
	{
		if ( !checkAndCreateXML() )
			return null;
		return doc.js_getElementsByXPath( args );
	}
	/**
	 * Returns <code>true</code> if "nested" relations are fully expanded (default is <code>false</code>).
	 */
	public boolean js_isFullyExpandRelations()
	{
		return fullyExpandRelations;
	}
	
	/**
	 * If <code>true</code>, "nested" relations will be fully expanded (default is <code>false</code>).
	 * 
	 * 
	 * @sampleas js_setRelationNames(String[])
	 * @param fullyExpandRelations
	 */
	public void js_setFullyExpandRelations( boolean fullyExpandRelations )
	{
		if ( createdFromXml )
			return;
		this.fullyExpandRelations = fullyExpandRelations;
	}
	
	/**
	 * Returns <code>true</code> if all related records are included in the XML document (default is <code>false</code>).
	 */
	public boolean js_isExpandRelations()
	{
		return expandRelations;
	}
	
	/**
	 * If <code>true</code>, all related records will be included (not just the first) in the XML document (default is <code>false</code>).
	 * 
	 * 
	 * @sampleas js_setRelationNames(String[])
	 * @param expandRelations
	 */
	public void js_setExpandRelations( boolean expandRelations )
	{
		if ( createdFromXml )
			return;
		this.expandRelations = expandRelations;
	}
	
	/**
	 * Same lookup as getRecord(String, Object), but returns one value of the first match; a
	 * missing record and a null value both give null.
	 */
	public Object js_getDataProviderValue( String pkDataProviderName, Object pkValue, String dataProvider )
	{
		if ( !checkAndCreateXML() )
			return null;
		try
		{
			XMLRecord result = null;
			XPath path = XPath.newInstance( "/table/data/record[@" + pkDataProviderName + "=$pkValue]" );
			path.setVariable( "pkValue", String.valueOf( pkValue ) );
			Iterator iter = path.selectNodes( doc.getDocument() ).iterator();
			while ( iter.hasNext() )
			{
				Object e = iter.next();
				if ( e instanceof Element )
				{
					result = new XMLRecord( provider, this, (Element) e );
					return result.js_getDataProviderValue( dataProvider );
				}
			}
		}
		catch ( JDOMException e )
		{
			Debug.error(e);
		}
		return null;
	}
	
	/**
	 * Returns true when a document is available. For a foundset it builds the document once from
	 * the current settings; without a foundset and without a document it returns false.
	 */
	private boolean checkAndCreateXML()
	{
		if ( createdFromXml )
			return true;
		if ( doc == null )
		{
			// not loaded or already created
			if ( foundset != null )
			{
				// A default formatter is made only when none was set through
				// js_setRecordFormatter.
				if ( formatter == null )
					formatter = new RecordFormatter( provider );
				// With relation names, the expand flags are passed as set; without them both are
				// passed as false whatever the setters stored.
				if ( relationNames != null )
					doc = new XMLDocument( provider, foundset, relationNames, formatter, includeCalculations, expandRelations, fullyExpandRelations, columnNames, calcNames );
					
				else
					doc = new XMLDocument( provider, foundset, null, formatter, includeCalculations, false, false, columnNames, calcNames );
				// Counts the record children as the document constructor does, so js_getSize can
				// report the document size.
				Element rootElement = doc.getDocument().getRootElement();
				if ( rootElement != null )
				{
					Element data = rootElement.getChild( XMLRecordDescription.dataTagName );
					if ( data != null )
					{
						List children = data.getChildren( XMLRecordDescription.recordTagName );
						if ( children != null )
							this.numberOfRecords = children.size();
					}
				}
				return true;
			}
			else
				return false;
		}
		return true;
	}
	
	public int js_getSize()
	{
		// Zero counts as not yet known: before any query a foundset of 50 records reports 50 from
		// the foundset, and an empty generated document also falls back to foundset.getSize().
		if ( numberOfRecords == 0 )
		{
			if ( foundset != null )
				return foundset.getSize();
			else
				return numberOfRecords;
		}
		else
			return numberOfRecords;
	}
	
	public XMLElement js_getAsXMLElement()
	{
		if ( !checkAndCreateXML() )
			return null;
		// The root is cloned, so changes made to the returned element do not reach this object's
		// document; js_getAsXMLDocument, by contrast, returns the shared document.
		Element result = (Element) doc.getDocument().getRootElement().clone();
		return new XMLElement( provider, result );
	}
	
	public XMLDocument js_getAsXMLDocument()
	{
		if ( !checkAndCreateXML() )
			return null;
		return doc;
	}
	
	/**
	 * Returns the RecordFormatter.
	 * 
	 * @sampleas js_setRecordFormatter(RecordFormatter)
	 */
	public RecordFormatter js_getRecordFormatter()
	{
		return formatter;
	}
	
	protected RecordFormatter getRecordFormatter()
	{
		return formatter;
	}
	
	/**
	 * Sets the RecordFormatter. Only has an effect, if the object was <b>not</b> created from an existing XML document.
	 * 
	 * @param formatter
	 */
	public void js_setRecordFormatter( RecordFormatter formatter )
	{
		if ( createdFromXml )
			return;
		this.formatter = formatter;
	}
	
	/**
	 * A foundset-backed instance shows the live foundset size and the table name from the
	 * provider; a document-backed one shows the counted records and the root's name attribute.
	 */
	public String toString()
	{
		if ( foundset != null )
		{
			String tName =  provider._iServoyUtils.getTableName( foundset );
			return "[XMLFoundset: " + foundset.getSize() + " records from table " + tName + "]";
		}
		else if ( doc != null && foundset == null )
		{
			String output = "[XMLFoundset: ";
			output += numberOfRecords + " records from table ";
			output += doc.getDocument().getRootElement().getAttributeValue( "name" );
			output += "]";
			return output;
		}
		else
			return super.toString();
	}
	
	public Class[] getAllReturnedTypes()
	{
		return null;
	}
	
	/**
	 * Parameter hints for the script editor; methods not listed here get null.
	 */
	public String[] getParameterNames( String methodName )
	{
		if ( methodName.equals( "getAsText" ) )
			return new String[] { "[boolean prettyFormat]", "[String encoding]" };
		else if ( methodName.equals( "writeToFile" ) )
			return new String[] { "String path / JSFile file", "[boolean prettyFormat]", "[String encoding]" };
		else if ( methodName.equals( "getRecord" ) )
			return new String[] { "int recordIndex / String pkDataProviderName", "[Object pkValue]" };
		else if ( methodName.equals( "getDataProviderValue" ) )
			return new String[] { "String pkDataProviderName", "Object pkValue", "String dataProviderName" };
		else if ( methodName.equals( "getDataProviderValues" ) )
			return new String[] { "String dataProviderName" };
		else if ( methodName.equals( "find" ) )
			return new String[] { "String searchString" };		
		return null;
	}
	
	public String getSample( String arg0 )
	{
		return null;
	}
	
	/**
	 * Properties are keyed without get or set, for example "includeCalculations", while methods
	 * use their script name, for example "getRecord".
	 */
	public String getToolTip( String methodName )
	{
		if ( methodName.equals( "includeCalculations" ) )
			return "If true, unstored calculations are included in a calculation element.";
		else if ( methodName.equals( "relationNames" ) )
			return "An array of relation names to be included in the XML document.";
		else if ( methodName.equals( "getAsText" ) )
			return "Creates the XML document and returns it as a String.";
		else if ( methodName.equals( "writeToFile" ) )
			return "Creates the XML document and writes it to the given file.";
		else if ( methodName.equals( "getRecord" ) )
			return "Returns either the record with the given index or the given pkDataProviderName (column name of the primary key) and pkValue (value of the primary key).";
		else if ( methodName.equals( "getRecords" ) )
			return "Returns all records of this XMLFoundset as a XMLRecord[].";
		else if ( methodName.equals( "getDataProviderValue" ) )
			return "Returns the value of a certain dataprovider from the record with the given pkDataProviderName and value.";
		else if ( methodName.equals( "expandRelations" ) )
			return "If true, all records of the target table of a \"nested\" relation (e.g. \"table1_to_table2.table2_to_table3\") are included.";
		else if ( methodName.equals( "fullyExpandRelations" ) )
			return "If true, all \"nested\" relations (e.g. \"table1_to_table2.table2_to_table3\") will be fully expanded. That means that all related records from table2 are attached and, nested inside, all related records from table3 for each table2 record.";
		else if ( methodName.equals( "recordFormatter" ) )
			return "The RecordFormatter used to format all of the record's values to a string for use in the XML document.";
		else if ( methodName.equals( "find" ) )
			return "Finds and returns all records in the XML document that match the criteria. The search string has to be given as <b>column</b> <b>operator</b> <b>searchCriteria</b>. For example, <b>column_1='test'</b> finds all records where column_1 equals \"test\".";
		else if ( methodName.equals( "getDataProviderValues" ) )
			return "Returns an array of a certain dataprovider from all records.";
		else if ( methodName.equals( "getPrimaryKeys" ) )
			return "Returns an array of primary keys of the records in this XML document. If the table uses a compound key as primary key, a multidimensional array is returned.";
		else if ( methodName.equals( "columnNames" ) )
			return "Gets / Sets the included dataprovider (column) names.";
		else if ( methodName.equals( "getAsXMLDocument" ) )
			return "Returns the foundset as a XMLDocument. This method will finally create the XML document using the given settings. Depending on the foundset size and number of included relations, this may take a while.";
		else if ( methodName.equals( "getAsXMLElement" ) )
			return "Returns the root element of this foundset. Useful, if the document should be further modified. This method will finally create the XML document using the given settings. Depending on the foundset size and number of included relations, this may take a while.";
		else if ( methodName.equals( "calcNames" ) )
			return "Gets / Sets the included calculation names.";
		else if ( methodName.equals( "getSize" ) )
			return "Returns the size of this XMLFoundSet.";		
		else
			return null;
	}
	
	public boolean isDeprecated( String arg0 )
	{
		return false;
	}
	
	/**
	 * Non-script accessor for the JDOM document; it builds the document first and returns null
	 * when it cannot.
	 */
	public Document getDocument()
	{
		if ( !checkAndCreateXML() )
			return null;
		return doc.getDocument();		
	}
	
}
