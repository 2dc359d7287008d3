package com.norsania.plugin.xml;

import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * XMLRecord represents a servoy record and provides methods to edit the XML, based on the original selected record.
 * 
 */
public class XMLRecord implements IScriptObject
{
	private IRecord record;
	private XMLElement recordElement;
	private RecordFormatter formatter;
	private ArrayList<String> columnNames;
	private ArrayList<String> calcNames;
	private boolean includeCalculations;
	private boolean expandRelations = false;
	private boolean fullyExpandRelations = false;
	private boolean createdFromXml = false;
	private XMLFoundSet foundset;
	private String[] relationNames;
	private ArrayList<String> pkNames;
	private ArrayList<String> pkValues;
	private XMLProvider provider;

	
	public XMLRecord()
	{
		
	}

	public XMLRecord(XMLProvider provider)
	{
		this.provider = provider;
	}
	
	public XMLRecord(XMLProvider provider, Element recordElement, RecordFormatter formatter, boolean includeCalculations, boolean expandRelations,
		boolean fullyExpandRelations)
	{
		this.provider = provider;
		this.recordElement = new XMLElement(provider, recordElement);
		this.formatter = formatter;
		this.includeCalculations = includeCalculations;
		this.expandRelations = expandRelations;
		this.fullyExpandRelations = fullyExpandRelations;
		this.createdFromXml = true;
		fillPK();
	}

	/**
	 * Do not use this constructor for XMLRecords, because the XML element will be created on every access. To save performance use XMLFoundset. It contains all XMLRecords and provides performant access to the XML data.
	 * 
	 * @param record
	 * @param formatter
	 * @param columnNames optional
	 * @param calcNames optional
	 * @param relationNames optional
	 * @param expandRelations
	 * @param fullyExpandRelations
	 */
	public XMLRecord(XMLProvider provider, IRecord record, RecordFormatter formatter, ArrayList<String> columnNames, ArrayList<String> calcNames,
		String[] relationNames, boolean includeCalculations, boolean expandRelations, boolean fullyExpandRelations)
	{
		this.provider = provider;
		this.record = record;
		if(columnNames == null)
		{
			this.columnNames = provider.getColumnNames(record);
		}
		else
		{
			this.columnNames = columnNames;
		}
		if(calcNames == null)
		{
			// The passed columnNames argument is used here, not this.columnNames, so when
			// columnNames was null the provider receives null even though this.columnNames was
			// filled just above.
			this.calcNames = provider.getCalcNames(record, columnNames);
		}
		else
		{
			this.calcNames = calcNames;
		}
		this.includeCalculations = includeCalculations;
		this.expandRelations = expandRelations;
		// Unlike the XML constructor, this one keeps the IRecord and leaves recordElement null, so
		// the element is built lazily by checkAndCreateXML on first access.
		this.fullyExpandRelations = fullyExpandRelations;
		this.formatter = formatter;
		this.relationNames = relationNames;
		createdFromXml = false;
		// recordElement is still null at this point, so fillPK does nothing and pkNames and
		// pkValues stay null; js_getPrimaryKeyDataProviders and js_getPrimaryKeyValues build the
		// element and fill them on first use.
		fillPK();
	}
	public XMLRecord(XMLProvider provider, XMLFoundSet foundset, Element recordElement)
	{
		this(provider, foundset, new XMLElement(provider, recordElement));
	}

	public XMLRecord(XMLProvider provider, XMLFoundSet foundset, XMLElement recordElement)
	{
		this.provider = provider;
		this.foundset = foundset;
		this.recordElement = recordElement;
		// The formatter comes from the foundset, so foundset must not be null here; a null
		// foundset throws before any field after provider and foundset is set.
		formatter = foundset.getRecordFormatter();
		createdFromXml = true;
		// relationNames must be read before any related-record lookup, because js_getRelationNames
		// returns this array as is.
		fillRelationNames();
		fillPK();
	}

	/**
	 * Returns whether recordElement is usable. Records parsed from XML are always usable; records
	 * built from an IRecord build their element once on first call and reuse it later. Returns
	 * false only when there is neither an element nor an IRecord, for example after the
	 * no-argument constructor or the provider-only constructor.
	 */
	private boolean checkAndCreateXML()
	{
		if(createdFromXml)
		{
			return true;
		}
		else
		{
			if(recordElement == null)
			{
				if(record != null)
				{
					// A default formatter is created only when none was passed, so later calls
					// such as js_addDataProvider and js_setDataProviderValue can rely on formatter
					// being non-null after this method returns true.
					if(formatter == null)
					{
						formatter = new RecordFormatter(provider);
					}

					if(relationNames != null)
					{
						this.recordElement = new XMLElement(provider, record, relationNames, formatter, includeCalculations, expandRelations,
							fullyExpandRelations);
					}
					else
					{
						this.recordElement = new XMLElement(provider, record, null, formatter, includeCalculations, expandRelations, fullyExpandRelations);
					}
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return true;
			}
		}
	}
	
	/**
	 * Every attribute of the record element is treated as a primary key column, in attribute
	 * order, so pkNames.get(i) and pkValues.get(i) always belong together. Any attribute that is
	 * not a key would also be reported as one.
	 */
	private void fillPK()
	{
		if(recordElement != null)
		{
			pkNames = new ArrayList<String>();
			pkValues = new ArrayList<String>();	
			List<Attribute> attrList = recordElement.getJdomElement().getAttributes();
			Iterator<Attribute> it = attrList.iterator();
			while(it.hasNext())
			{
				Attribute attr = it.next();
				pkNames.add(attr.getName());
				pkValues.add(attr.getValue());
			}
		}
	}

	/**
	 * Each relation child must carry a "name" attribute; a relation element without it makes
	 * getAttribute return null and throws a NullPointerException. With no relation children the
	 * result is an empty array, not null.
	 */
	private void fillRelationNames()
	{
		ArrayList<String> results = new ArrayList<String>();
		Iterator<Element> iter = recordElement.getJdomElement().getChildren(XMLRecordDescription.relationTagName).iterator();
		while(iter.hasNext())
		{
			String relation = "";
			Element e = iter.next();
			relation = e.getAttribute("name").getValue();
			results.add(relation);
		}
		String[] stringResults = new String[results.size()];
		relationNames = results.toArray(stringResults);
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	protected Element getElement()
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		return recordElement.getJdomElement();
	}

	/**
	 * This method returns the parameter names for methods that are used by scripting.
	 */
	public String[] getParameterNames(String method)
	{
		if(method.equals("getAsText")) return new String[]
		{
			"[boolean prettyFormat]", "[String encoding]"
		};
		else if(method.equals("getRelatedRecords")) return new String[]
		{
			"String relationName"
		};
		else if(method.equals("setDataProviderValue")) return new String[]
		{
			"String dataProviderName", "Object value"
		};
		else if(method.equals("addDataProvider")) return new String[]
		{
			"String dataProviderName", "Object value"
		};
		else if(method.equals("getDataProviderValue")) return new String[]
		{
			"String dataProviderName"
		};
		else if(method.equals("writeToFile")) return new String[]
		{
			"String path / JSFile file", "[boolean prettyFormat]", "[String encoding]"
		};
		else if(method.equals("getAsXml")) return new String[]
		{
			"[boolean prettyFormat]", "[String encoding]"
		};
		else
			return null;
	}

	/**
	 * Only direct children tagged with the record tag name become XMLRecords; any other children
	 * of the relation element are skipped. The new records share this record's foundset, so they
	 * depend on it for formatting in the same way.
	 */
	private XMLRecord[] getRelatedRecordElements(Element start)
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		XMLRecord[] resultElements;
		ArrayList<XMLRecord> results = new ArrayList<XMLRecord>();
		Iterator<?> iter = start.getChildren().listIterator();
		while(iter.hasNext())
		{
			Element record = (Element)iter.next();
			if(record.getName().equals(XMLRecordDescription.recordTagName))
			{
				results.add(new XMLRecord(provider, this.foundset, record));
			}
		}
		resultElements = new XMLRecord[results.size()];
		resultElements = results.toArray(resultElements);
		return resultElements;
	}

	/**
	 * Returns an array of XMLRecords, if the given relationName points to child records, null otherwise
	 * 
	 * @sample 
	 * /* 
	 * * variant 1 *
	 * 
	 * // read all purchases from a specific customer record with related orderitems 
	 * // and calculate the sum of the orderitems as sum of netprice * quantity 
	 * // for each purchase/order
	 * 
	 * var serverName = 'example';
	 * var tableName = 'customer';
	 * var relationName = "customers_to_orders";
	 * var includeCalc = false;
	 * var includeAllPurchasesWithItems = false;
	 * 
	 * var reply = servoyPlugins.dataService.requestFoundset(serverName, tableName, relationName, includeCalc, includeAllPurchasesWithItems).js_getAsXmlDocument();
	 * if (reply.root.js_getTableName() == serverName) {
	 * 	// only one record found
	 * 	// print all PK's
	 * 	var theCustomer = reply.root; 
	 * 	plugins.dialogs.showInfoDialog('XML result', 'Primary keys: ' + theCustomer.primaryKeyDataProviders, 'OK');
	 * 	plugins.dialogs.showInfoDialog('XML result', 'PK Values: ' + theCustomer.primaryKeyValues, 'OK');
	 * 	
	 * 	// get all related purchases and iterate on each
	 * 	var theCustomerPurchases = theCustomer.js_getRelatedRecords(relationName);
	 * 	
	 * 	var totalNumberOfPurchasesForThisCustomer = theCustomerPurchases.length
	 * 	plugins.dialogs.showInfoDialog('XML result', 'Total nr of purchases for this customer: ' + totalNumberOfPurchasesForThisCustomer, 'OK');
	 * 	
	 * 	for ( var complPurchaseIdx = 0; complPurchaseIdx < totalNumberOfPurchasesForThisCustomer; complPurchaseIdx++ ) {
	 * 		var completePurchase = theCustomerPurchases[complPurchaseIdx];
	 * 		var purchaseDate = completePurchase.js_getDataProviderValue('purchase_date');
	 * 		plugins.dialogs.showInfoDialog('XML result', 'Purchase nr: ' + complPurchaseIdx + ', date: ' + purchaseDate.format('yyyy-MM-dd'), 'OK');
	 * 
	 * 		var totalNumberOfOrderitemsOfThisPurchase = completePurchase.length;
	 * 		var priceOfPurchase = 0;
	 * 		for (var orderItemIdx = 0; orderItemIdx < totalNumberOfOrderitemsOfThisPurchase; orderItemIdx++) {
	 * 			var theOrderItem = completePurchase[orderItemIdx];
	 * 			var priceOfThisOrderitem = theOrderItem.js_getDataProviderValue('netprice') * theOrderItem.js_getDataProviderValue('quantity');
	 * 			var idOfThisOrderItem = theOrderItem.js_getDataProviderValue('id');
	 * 			plugins.dialogs.showInfoDialog('XML result', ' Netprice of this orderitem (id = ' + idOfThisOrderItem + '): ' + priceOfThisOrderitem , 'OK');
	 * 			priceOfPurchase += priceOfThisOrderitem;
	 * 		}
	 * 		plugins.dialogs.showInfoDialog('XML result','Price of this purchase: ' + priceOfPurchase, 'OK');
	 * 	}
	 * }
	 * 
	 * 
	 * /* 
	 * * variant 2 *
	 * 
	 * // read all purchases from a specific customer record 
	 * // and calculate the sum of all orderitems for each purchase/order
	 * 
	 * var serverName = 'example';
	 * var tableName = 'customer';
	 * var relationName = "customers_to_orders";
	 * var includeCalc = true;
	 * var includeAllPurchasesWithItems = false;
	 * 
	 * var reply = servoyPlugins.dataService.requestFoundset(serverName, tableName, relationName, includeCalc, includeAllPurchasesWithItems).js_getAsXmlDocument();
	 * if (reply.root.js_getTableName() == serverName) {
	 * 	// only one record found
	 * 	// print all PK's
	 * 	var theCustomer = reply.root; 
	 * 	plugins.dialogs.showInfoDialog('XML result', 'Primary keys: ' + theCustomer.primaryKeyDataProviders, 'OK');
	 * 	plugins.dialogs.showInfoDialog('XML result', 'PK Values: ' + theCustomer.primaryKeyValues, 'OK');
	 * 	
	 * 	// get all related purchases and iterate on each
	 * 	var theCustomerPurchases = theCustomer.js_getRelatedRecords(relationName);
	 * 	
	 * 	var totalNumberOfPurchasesForThisCustomer = theCustomerPurchases.length
	 * 	plugins.dialogs.showInfoDialog('XML result', 'Total nr of purchases for this customer: ' + totalNumberOfPurchasesForThisCustomer, 'OK');
	 * 	
	 * 	for ( var complPurchaseIdx = 0; complPurchaseIdx < totalNumberOfPurchasesForThisCustomer; complPurchaseIdx++ ) {
	 * 		var completePurchase = theCustomerPurchases[complPurchaseIdx];
	 * 		var purchaseDate = completePurchase.js_getDataProviderValue('purchase_date');
	 * 		plugins.dialogs.showInfoDialog('XML result', 'Purchase nr: ' + complPurchaseIdx + ', date: ' + purchaseDate.format('yyyy-MM-dd'), 'OK');
	 * 
	 * 		// read the calculated values of this purchase
	 * 		var allCalcsOfThisPurchase = completePurchase.js_getCalculations();
	 * 		var allCalcNamesOfThisPurchase = completePurchase.js_getCalculationNames();
	 * 		for ( var calcIdx = 0; calcIdx < allCalcNamesOfThisPurchase.length; calcIdx++ ) {
	 * 			plugins.dialogs.showInfoDialog('XML result','Calculation: ' + allCalcNamesOfThisPurchase[calcIdx] + ' = ' + allCalcsOfThisPurchase[calcIdx], 'OK');
	 * 		}
	 * 
	 * 	}
	 * }
	 * 
	 * /* 
	 * * variant 3 *
	 * 
	 * // read all purchases from ALL customer including related orderitems 
	 * // and calculate the sum of all orderitems for each purchase/order
	 * 
	 * var serverName = 'example';
	 * var tableName = 'customer';
	 * var relationName = "customers_to_orders";
	 * var includeCalc = false;
	 * var includeAllPurchasesWithItems = true;
	 * var reply = servoyPlugins.dataService.requestFoundset(serverName, tableName, relationName, includeCalc, includeAllPurchasesWithItems).js_getAsXmlDocument();
	 * if (reply.js_getTableName() == tableName) {
	 * 	// more than one customer record found
	 * 	var totalNumberOfCustomers = reply.length;
	 * 	plugins.dialogs.showInfoDialog('XML result', 'Total nr of customers: ' + totalNumberOfCustomers, 'OK');
	 * 
	 * 	// iterate on each customer
	 * 	for ( var customerIdx = 0; customerIdx < totalNumberOfCustomers; customerIdx++ ) {
	 * 		var theCustomer = reply[customerIdx]; 
	 * 		
	 * 		// print all PK's of this customer
	 * 		plugins.dialogs.showInfoDialog('XML result', 'Primary keys: ' + theCustomer.primaryKeyDataProviders, 'OK');
	 * 		plugins.dialogs.showInfoDialog('XML result', 'PK Values: ' + theCustomer.primaryKeyValues, 'OK');
	 * 		
	 * 		// get all related purchases and iterate on each
	 * 		var theCustomerPurchases = theCustomer.js_getRelatedRecords(relationName);
	 * 		
	 * 		var totalNumberOfPurchasesForThisCustomer = theCustomerPurchases.length
	 * 		plugins.dialogs.showInfoDialog('XML result', 'Total nr of purchases for this customer: ' + totalNumberOfPurchasesForThisCustomer, 'OK');
	 * 		
	 * 		for ( var complPurchaseIdx = 0; complPurchaseIdx < totalNumberOfPurchasesForThisCustomer; complPurchaseIdx++ ) {
	 * 			var completePurchase = theCustomerPurchases[complPurchaseIdx];
	 * 			var purchaseDate = completePurchase.js_getDataProviderValue('purchase_date');
	 * 			plugins.dialogs.showInfoDialog('XML result', 'Purchase nr: ' + complPurchaseIdx + ', date: ' + purchaseDate.format('yyyy-MM-dd'), 'OK');
	 * 
	 * 			var totalNumberOfOrderitemsOfThisPurchase = completePurchase.length;
	 * 			var priceOfPurchase = 0;
	 * 			for (var orderItemIdx = 0; orderItemIdx < totalNumberOfOrderitemsOfThisPurchase; orderItemIdx++) {
	 * 				var theOrderItem = completePurchase[orderItemIdx];
	 * 				var priceOfThisOrderitem = theOrderItem.js_getDataProviderValue('netprice') * theOrderItem.js_getDataProviderValue('quantity');
	 * 				var idOfThisOrderItem = theOrderItem.js_getDataProviderValue('id');
	 * 				plugins.dialogs.showInfoDialog('XML result', ' Netprice of this orderitem (id = ' + idOfThisOrderItem + '): ' + priceOfThisOrderitem , 'OK');
	 * 				priceOfPurchase += priceOfThisOrderitem;
	 * 			}
	 * 			plugins.dialogs.showInfoDialog('XML result','Price of this purchase: ' + priceOfPurchase, 'OK');
	 * 		}
	 * 	}
	 * } 
	 * 
	 * @param relationName
	 * @return XMLRecord[] 
	 */
	public XMLRecord[] getRelatedRecords(String relationName)
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		XMLRecord[] result = null;
		Iterator<?> iter = recordElement.getJdomElement().getChildren(XMLRecordDescription.relationTagName).iterator();

		while(iter.hasNext())
		{
			Element singleRelation = (Element)iter.next();
			if(singleRelation.getAttribute("name").getValue().equalsIgnoreCase(relationName))
			{
				result = getRelatedRecordElements(singleRelation);
				break;
			}
		}
		return result;
	}

	public String getSample(String method)
	{
		return null;
	}

	/**
	 * This method returns the tool tip for methods that are used by scripting.
	 */
	public String getToolTip(String method)
	{
		if(method.equals("primaryKeyDataProviders"))
		{
			return new String("Returns an array with the primary key columns of the table of this record.");
		}
		else if(method.equals("primaryKeyValues"))
		{
			return new String("Returns an array with the primary key values of this record.");
		}
		else if(method.equals("getAsText"))
		{
			return new String("Returns a String with the XML representation of this record.");
		}
		else if(method.equals("getCalculationNames"))
		{
			return new String(
				"Returns a the names of all calculations contained in this record or null if no calculations are included.");
		}
		else if(method.equals("getCalculations"))
		{
			return new String("Returns an array of calculation values included in this record or null if no calculations are included.");
		}
		else if(method.equals("getDataProviderValue"))
		{
			return new String("Returns the value of the given dataProvider of this record.");
		}
		else if(method.equals("getRecordData"))
		{
			return new String("Returns an array [columnName][value] with all dataProviders and their values of this record.");
		}
		else if(method.equals("getRelatedRecords"))
		{
			return new String("Returns an XMLFoundset of related records for the given relation.");
		}
		else if(method.equals("getRelationNames"))
		{
			return new String("Returns an array of all included relation names.");
		}
		else if(method.equals("setDataProviderValue"))
		{
			return new String("Sets the value of the given dataprovider in the XML.");
		}
		else if(method.equals("addDataProvider"))
		{
			return new String("Adds a dataprovider element to the data node of the XMLRecord.");
		}
		else if(method.equals("getAsXMLElement"))
		{
			return new String("Returns this XMLRecord as XMLElement object.");
		}
		else if(method.equals("getAsXml"))
		{
			return new String("Returns this XMLRecord as an XML String.");
		}
		else if(method.equals("getColumnNames"))
		{
			return new String("Returns the included column names as a String[] array.");
		}
		else if(method.equals("writeToFile"))
		{
			return "Creates an XML document and writes it to the given file.";
		}
		else if(method.equals("expandRelations"))
		{
			return "If true, all records of the target table of a \"nested\" relation (e.g. \"table1_to_table2.table2_to_table3\") are included.";
		}
		else if(method.equals("fullyExpandRelations"))
		{
			return "If true, all \"nested\" relations (e.g. \"table1_to_table2.table2_to_table3\") will be fully expanded. That means that all related records from table2 are attached and, nested inside, all related records from table3 for each table2 record.";
		}
		else if(method.equals("includeCalculations"))
		{
			return "If true, unstored calculations are included in a calculation element.";
		}
		else
			return null;
	}

	public boolean isDeprecated(String method)
	{
		if(method.equals("getAsXmlDocumentText"))
		{
			return true;
		}
		else if(method.equals("getAsXml"))
		{
			return true;
		}
		else
			return false;
	}

	/**
	 * Adds a dataProvider element to the data node and sets the passed value.
	 * 
	 * @param dataProviderName
	 * @param value
	 * @return XMLElement dataprovider of this record
	 */
	public XMLElement js_addDataProvider(String dataProviderName, Object value)
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		// The data provider name becomes the element name, so it must be a valid XML name or JDOM
		// refuses it. The element is appended to the data child of the record element.
		Element dpElement = new Element(dataProviderName);
		String formattedValue = formatter.format(value);
		// js_getDataType is read right after format, so it is expected to describe the value that
		// was just formatted; keep these two calls in this order.
		String dataType = formatter.js_getDataType();			
		dpElement.setAttribute("type", dataType);
		dpElement.setText(formattedValue);
		recordElement.getJdomElement().getChild(XMLRecordDescription.dataTagName).addContent(dpElement);
		
		return new XMLElement(provider, dpElement);
	}
	/**
	 * @clonedesc com.norsania.plugin.xml.XMLElement#js_getAsText(Object[])
	 * @sampleas com.norsania.plugin.xml.XMLElement#js_getAsText(Object[])
	 * 
	 * @param args
	 * @return String
	 */
	public String js_getAsText(Object[] args)
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		// Defaults are pretty output and UTF-8. A single String argument is taken as the encoding,
		// and a String in the second position overrides it; for example ["ISO-8859-1"] and [false,
		// "ISO-8859-1"] both set that encoding.
		boolean pretty = true;
		String encode = "UTF-8";

		if(args != null && args.length >= 1 && args[0] instanceof Boolean) pretty = ((Boolean)args[0]).booleanValue();
		if(args != null && args.length >= 1 && args[0] instanceof String) encode = (String)args[0];
		if(args != null && args.length >= 2 && args[1] instanceof String) encode = (String)args[1];

		return recordElement.getAsText(pretty, encode);
	}

	/**
	 * @clonedesc com.norsania.plugin.xml.XMLElement#js_getAsXMLElement()
	 * @sampleas com.norsania.plugin.xml.XMLElement#js_getAsXMLElement()
	 * 
	 * @return XMLElement
	 */
	public XMLElement js_getAsXMLElement()
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		return recordElement;
	}

	/**
	 * Returns a String array with all calculation names. If this XMLRecord was loaded from an XML file, all existing calculations will be contained. If
	 * calculateAll was set to false, only stored calculations will be in the result array.
	 * If this XMLRecord is based on a real table, only the configured calculations are returned in the result array.
	 * 
	 * @return String[]
	 */
	public String[] js_getCalculationNames()
	{
		// For XML-backed records the names are read once from the calculations child and then
		// cached. When that child is missing, calcNames stays null and the method returns null,
		// which callers read as "no calculations included".
		if(createdFromXml)
		{
			if(calcNames == null)
			{
				Element calcElement = recordElement.getJdomElement().getChild(XMLRecordDescription.calculationTagName);
				// no calculations element means no calculations are included
				if(calcElement != null)
				{
					calcNames = new ArrayList<String>();
					Iterator<?> iter = calcElement.getChildren().iterator();
					while(iter.hasNext())
					{
						Element singleCalc = (Element)iter.next();
						calcNames.add(singleCalc.getName());
					}
				}
			}
		}

		if(calcNames == null)
		{
			return null;
		}
		String[] result = new String[calcNames.size()];
		return calcNames.toArray(result);
	}

	/**
	 * @clonedesc com.norsania.plugin.xml.XMLElement#js_getCalculations()
	 * @sampleas com.norsania.plugin.xml.XMLElement#js_getCalculations()
	 * 
	 * @return Object[]
	 */
	public Object[] js_getCalculations()
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		return formatter.getCalculationData(getElement());
	}

	/**
	 * Returns a String array with all column names. If this XMLRecord was loaded from an XML file, all existing columns will be contained.
	 * If this XMLRecord is based on a real table, only the configured columns are returned in the result array.
	 * 
	 * @return String[]
	 */
	public String[] js_getColumnNames()
	{
		if(createdFromXml)
		{
			// Column names are read once from the data child and cached. A record element without
			// a data child throws a NullPointerException here.
			if(columnNames == null)
			{
				columnNames = new ArrayList<String>();
				Element columnElement = recordElement.getJdomElement().getChild(XMLRecordDescription.dataTagName);
				Iterator<?> iter = columnElement.getChildren().iterator();
				while(iter.hasNext())
				{
					Element singleCalc = (Element)iter.next();
					columnNames.add(singleCalc.getName());
				}
			}
		}

		if(columnNames == null)
		{
			return null;
		}
		String[] result = new String[columnNames.size()];
		return columnNames.toArray(result);
	}

	/**
	 * Returns the data value of the given dataProvider as it is in the XML.
	 * 
	 * @sample Object value = js_getDataProviderValue('firstname');
	 * 
	 * @param dataProvider
	 * @return Object
	 */
	public Object js_getDataProviderValue(String dataProvider)
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		Object[] data = formatter.getRecordData(recordElement.getJdomElement());
		if(data == null)
		{
			return null;
		}
		for(int i = 0; i < data.length; i++)
		{
			Object[] dp = (Object[])data[i];
			// Each entry of the record data is a two-element array, name then value. The first
			// name that matches exactly, case-sensitively, wins; the method returns null when no
			// name matches.
			if(dp[0].toString().equals(dataProvider))
			{
				return dp[1];
			}
		}
		return null;
	}

	/**
	 * Returns a String array with all primary key names. Multicolumn primary keys will result in multiple array entries.
	 * 
	 * @return String array
	 */
	public String[] js_getPrimaryKeyDataProviders()
	{
		if(pkNames == null && checkAndCreateXML())
		{
			fillPK();
		}
		String[] result = new String[pkNames.size()];
		return pkNames.toArray(result);
	}

	/**
	 * Returns a String array with all primary key values. Multicolumn primary keys will result in multiple array entries.
	 * 
	 * @return String array
	 */
	public String[] js_getPrimaryKeyValues()
	{
		if(pkValues == null && checkAndCreateXML())
		{
			fillPK();
		}
		String[] result = new String[pkValues.size()];
		return pkValues.toArray(result);
	}
	
	/**
	 * @clonedesc com.norsania.plugin.xml.XMLElement#js_getRecordData()
	 * @sampleas com.norsania.plugin.xml.XMLElement#js_getRecordData()
	 * 
	 * @return Object[]
	 */
	public Object[] js_getRecordData()
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		return formatter.getRecordData(recordElement.getJdomElement());
	}

	/**
	 * Returns related records based on the given relationname. If the relation name was not valid, null will be returned. 
	 * 
	 * @sample
	 * 
	 * // read all purchases from a specific customer record with related orderitems 
	 * // and calculate the sum of the orderitems as sum of netprice * quantity for each purchase/order
	 * var serverName = 'example';
	 * var tableName = 'customer';
	 * var relationName = "customers_to_orders";
	 * var includeCalc = false;
	 * var includeAllPurchasesWithItems = false;
	 * var reply = servoyPlugins.dataService.requestFoundset(serverName, tableName, relationName, includeCalc, includeAllPurchasesWithItems).js_getAsXmlDocument();
	 * if (reply.js_getTableName() == serverName) {
	 * 	// only one record found
	 * 	// print all PK's
	 * 	var theCustomer = reply; 
	 * 	println('Primary keys: ' + theCustomer.js_getPrimaryKeyDataProviders());
	 * 	println('PK Values: ' + theCustomer.js_getPrimaryKeyValues());
	 * 	
	 * 	// get all related purchases and iterate on each
	 * 	var theCustomerPurchases = theCustomer.js_getRelatedRecords(relationName);
	 * 	var totalNumberOfPurchasesForThisCustomer = theCustomerPurchases.length
	 * 	println('Total nr of purchases for this customer: ' + totalNumberOfPurchasesForThisCustomer);
	 * 	for ( var complPurchaseIdx = 0; complPurchaseIdx < totalNumberOfPurchasesForThisCustomer; complPurchaseIdx++ ) {
	 * 		var completePurchase = theCustomerPurchases[complPurchaseIdx];
	 * 		var purchaseDate = completePurchase.js_getDataProviderValue('purchase_date');
	 * 		println('Purchase nr: ' + complPurchaseIdx + ', date: ' + purchaseDate);
	 * 
	 * 		var totalNumberOfOrderitemsOfThisPurchase = completePurchase.js_getLength();
	 * 		var priceOfPurchase = 0;
	 * 		for (var orderItemIdx = 0; orderItemIdx < totalNumberOfOrderitemsOfThisPurchase; orderItemIdx++) {
	 * 			var theOrderItem = completePurchase.js_getElement(orderItemIdx);
	 * 			var priceOfThisOrderitem = theOrderItem.js_getDataProviderValue('netprice') * theOrderItem.js_getDataProviderValue('quantity');
	 * 			var idOfThisOrderItem = theOrderItem.js_getDataProviderValue('id');
	 * 			println(' Netprice of this orderitem (id = ' + idOfThisOrderItem + '): ' + priceOfThisOrderitem);
	 * 			priceOfPurchase += priceOfThisOrderitem;
	 * 		}
	 * 		println('Price of this purchase: ' + priceOfPurchase);
	 * 	}
	 * }
	 * 
	 * // read all purchases from a specific customer record 
	 * // and calculate the sum of all orderitems for each purchase/order
	 * var serverName = 'example';
	 * var tableName = 'customer';
	 * var relationName = "customers_to_orders";
	 * var includeCalc = true;
	 * var includeAllPurchasesWithItems = false;
	 * var reply = servoyPlugins.dataService.requestFoundset(serverName, tableName, relationName, includeCalc, includeAllPurchasesWithItems).js_getAsXmlDocument();
	 * if (reply.js_getTableName() == serverName) {
	 * 	// only one record found
	 * 	// print all PK's
	 * 	var theCustomer = reply; 
	 * 	println('Primary keys: ' + theCustomer.js_getPrimaryKeyDataProviders());
	 * 	println('PK Values: ' + theCustomer.js_getPrimaryKeyValues());
	 * 	
	 * 	// get all related purchases and iterate on each
	 * 	var theCustomerPurchases = theCustomer.js_getRelatedRecords(relationName);
	 * 	
	 * 	var totalNumberOfPurchasesForThisCustomer = theCustomerPurchases.length
	 * 	println('Total nr of purchases for this customer: ' + totalNumberOfPurchasesForThisCustomer);
	 * 	
	 * 	for ( var complPurchaseIdx = 0; complPurchaseIdx < totalNumberOfPurchasesForThisCustomer; complPurchaseIdx++ ) {
	 * 		var completePurchase = theCustomerPurchases[complPurchaseIdx];
	 * 		var purchaseDate = completePurchase.js_getDataProviderValue('purchase_date');
	 * 		println('Purchase nr: ' + complPurchaseIdx + ', date: ' + purchaseDate);
	 * 		// read the calculated values of this purchase
	 * 		var allCalcsOfThisPurchase = completePurchase.js_getCalculations();
	 * 		var allCalcNamesOfThisPurchase = completePurchase.js_getCalculationNames();
	 * 		for ( var calcIdx = 0; calcIdx < allCalcNamesOfThisPurchase.length; calcIdx++ ) {
	 * 			println('Calculation: ' + allCalcNamesOfThisPurchase[calcIdx] + ' = ' + allCalcsOfThisPurchase[calcIdx]);
	 * 		}
	 * 
	 * 	}
	 * }
	 * 
	 * //read all purchases from ALL customer and calculate the sum of all orderitems for each purchase/order
	 * var serverName = 'example';
	 * var tableName = 'customer';
	 * var relationName = "customers_to_orders";
	 * var includeCalc = false;
	 * var includeAllPurchasesWithItems = true;
	 * var reply = servoyPlugins.dataService.requestFoundset(serverName, tableName, relationName, includeCalc, includeAllPurchasesWithItems).js_getAsXmlDocument();
	 * if (reply.js_getTableName() == tableName) {
	 * 	// more than one customer record found
	 * 	var totalNumberOfCustomers = reply.js_getLength();
	 * 	println('Total nr of customers: ' + totalNumberOfCustomers);
	 * 
	 * 	// iterate on each customer
	 * 	for ( var customerIdx = 0; customerIdx < totalNumberOfCustomers; customerIdx++ ) {
	 * 		var theCustomer = reply.js_getElement(customerIdx); 
	 * 		
	 * 		// print all PK's of this customer
	 * 		println('Primary keys: ' + theCustomer.js_getPrimaryKeyDataProviders());
	 * 		println('PK Values: ' + theCustomer.js_getPrimaryKeyValues());
	 * 		
	 * 		// get all related purchases and iterate on each
	 * 		var theCustomerPurchases = theCustomer.js_getRelatedRecords(relationName);
	 * 		
	 * 		var totalNumberOfPurchasesForThisCustomer = theCustomerPurchases.length
	 * 		println('Total nr of purchases for this customer: ' + totalNumberOfPurchasesForThisCustomer);
	 * 		
	 * 		for ( var complPurchaseIdx = 0; complPurchaseIdx < totalNumberOfPurchasesForThisCustomer; complPurchaseIdx++ ) {
	 * 			var completePurchase = theCustomerPurchases[complPurchaseIdx];
	 * 			var purchaseDate = completePurchase.js_getDataProviderValue('purchase_date');
	 * 			println('Purchase nr: ' + complPurchaseIdx + ', date: ' + purchaseDate);
	 * 
	 * 			var totalNumberOfOrderitemsOfThisPurchase = completePurchase.js_getLength();
	 * 			var priceOfPurchase = 0;
	 * 			for (var orderItemIdx = 0; orderItemIdx < totalNumberOfOrderitemsOfThisPurchase; orderItemIdx++) {
	 * 				var theOrderItem = completePurchase.js_getElement(orderItemIdx);
	 * 				var priceOfThisOrderitem = theOrderItem.js_getDataProviderValue('netprice') * theOrderItem.js_getDataProviderValue('quantity');
	 * 				var idOfThisOrderItem = theOrderItem.js_getDataProviderValue('id');
	 * 				println(' Netprice of this orderitem (id = ' + idOfThisOrderItem + '): ' + priceOfThisOrderitem);
	 * 				priceOfPurchase += priceOfThisOrderitem;
	 * 			}
	 * 			println('Price of this purchase: ' + priceOfPurchase);
	 * 		}
	 * 	}
	 * } 
	 * 
	 * @param relationName
	 * @return XMLFoundSet
	 */
	public XMLFoundSet js_getRelatedRecords(String relationName)
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		String relatedTableName = null;
		List<?> relatedData = null;
		Iterator<?> iter = recordElement.getJdomElement().getChildren(XMLRecordDescription.relationTagName).iterator();
		while(iter.hasNext())
		{
			Element singleRelation = (Element)iter.next();
			// Matching is case-insensitive and stops at the first relation with that name. The
			// relation element must carry a "table" attribute.
			if(singleRelation.getAttribute("name").getValue().equalsIgnoreCase(relationName))
			{
				relatedTableName = singleRelation.getAttribute("table").getValue();
				// The content is cloned so that the new document does not detach or alter nodes of
				// this record's element.
				relatedData = singleRelation.cloneContent();
				break;
			}
		}

		if(relatedTableName == null)
		{
			return null;
		}

		// build document
		Element root = new Element(XMLRecordDescription.tableTagName);
		root.setAttribute(new Attribute("name", relatedTableName));
		// The formatter's parameters are copied into the new table root so that the resulting
		// foundset formats its values the same way this record does.
		root.addContent(formatter.js_getParamsAsXMLElement().getJdomElement());
		Element data = new Element(XMLRecordDescription.dataTagName);
		data.setContent(relatedData);
		root.addContent(data);

		// The result is a standalone document: changes made through the returned foundset do not
		// reach this record's XML.
		XMLDocument xDoc = new XMLDocument(provider, new Document(root));
		XMLFoundSet result = new XMLFoundSet(xDoc);
		return result;
	}

	public String[] js_getRelationNames()
	{
		return relationNames;
	}

	public boolean js_isExpandRelations()
	{
		return expandRelations;

	}

	public boolean js_isFullyExpandRelations()
	{
		return fullyExpandRelations;
	}

	public boolean js_isIncludeCalculations()
	{
		return includeCalculations;
	}

	public void js_setDataProviderValue(String dataProvider, Object value)
	{
		if(!checkAndCreateXML())
		{
			return;
		}
		Element dpElement = recordElement.getJdomElement().getChild(XMLRecordDescription.dataTagName).getChild(dataProvider);
		// Only an existing child of the data element with this name is updated. Unknown names are ignored
		// silently and no element is added; use js_addDataProvider for that. Unlike
		// js_addDataProvider, the type attribute is not updated here.
		if(dpElement != null)
		{
			String formattedValue = formatter.format(value);
			dpElement.setText(formattedValue);
		}
	}

	/**
	 *  If true, all records of the target table of a "nested" relation (e.g. "table1_to_table2.table2_to_table3") are included.
	 * 
	 * @param expandRelations
	 */
	public void js_setExpandRelations(boolean expandRelations)
	{
		// These options only affect XML that is still to be built from an IRecord, so they are
		// ignored for XML-backed records. They also have no effect once recordElement has been
		// built.
		if(createdFromXml)
		{
			return;
		}
		this.expandRelations = expandRelations;
	}

	/**
	 *  If true, all "nested" relations (e.g. "table1_to_table2.table2_to_table3") will be used. If true, all records of the target table of a "nested" relation (e.g. "table1_to_table2.table2_to_table3") are included (see expandRelations)
	 * 
	 * @param fullyExpandRelations
	 */
	public void js_setFullyExpandRelations(boolean fullyExpandRelations)
	{
		if(createdFromXml)
		{
			return;
		}
		this.fullyExpandRelations = fullyExpandRelations;
	}

	/**
	 *  If true, unstored calculations are included in an extra node (calculations).
	 * 
	 * @param includeCalculations
	 */
	public void js_setIncludeCalculations(boolean includeCalculations)
	{
		if(createdFromXml)
		{
			return;
		}
		this.includeCalculations = includeCalculations;
	}

	/**
	 * Has no effect; the primary key data providers can not be changed.
	 * 
	 * @param pkNames
	 */
	public void js_setPrimaryKeyDataProviders(Object pkNames)
	{
	}

	/**
	 * Has no effect; the primary key values can not be changed.
	 * 
	 * @param pkValues
	 */
	public void js_setPrimaryKeyValues(Object pkValues)
	{
	}

	/**
	 * @clonedesc com.norsania.plugin.xml.XMLDocument#js_writeToFile(Object[])
	 * @sample 
	 * var desktopPath = servoyPlugins.rawSQLService.js_getDesktopPath();
	 * ok = reply.js_writeToFile([desktopPath + '/xml_export.xml', true]);
	 * if(!ok){ plugins.dialogs.showErrorDialog("Error:","The XML document could not be written to file"); }
	 * 
	 * @param args
	 * @return boolean
	 */
	public boolean js_writeToFile(Object[] args)
	{
		if(!checkAndCreateXML())
		{
			return false;
		}
		return createDocument().js_writeToFile(args);
	}

	/**
	 * The document is rebuilt from the IRecord rather than from recordElement, so edits made
	 * through js_setDataProviderValue or js_addDataProvider are not written. An XML-backed
	 * record has no IRecord, so its document is built from a copy of recordElement.
	 */
	private XMLDocument createDocument()
	{
		return this.record == null ? new XMLDocument(provider, new Document((Element)recordElement.getJdomElement().clone()))
			: new XMLDocument(provider, this.record, relationNames, formatter, includeCalculations, expandRelations, fullyExpandRelations);
	}

	/**
	 * @deprecated
	 * @param args
	 * @return String
	 */
	@Deprecated
	public String js_getAsXml(Object[] args)
	{
		if(!checkAndCreateXML())
		{
			return null;
		}
		// As in js_writeToFile, the text comes from a new document built by createDocument.
		return createDocument().js_getAsText(args);
	}
	
	/**
	 * @deprecated
	 * @param args
	 * @return String
	 */
	@Deprecated
	public String js_getAsXmlDocumentText(Object[] args)
	{
		return js_getAsXml(args);
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[XMLRecord: ");
		if(pkNames != null && pkNames.size() > 0)
		{
			for(int i = 0; i < pkNames.size(); i++)
			{
				String pkName = pkNames.get(i);
				// pkValues has the same length and order as pkNames because fillPK fills both in
				// one loop. Example: keys id=7 and line=2 produce "[XMLRecord: id=7, line=2]".
				String pkValue = pkValues.get(i);
				sb.append(pkName + "=" + pkValue);
				if(i < pkNames.size() - 1)
				{
					sb.append(", ");
				}
				else
				{
					sb.append("]");
				}
			}
		}
		else
		{
			sb.append("no PK found]");				
		}
		return sb.toString();
	}

}
