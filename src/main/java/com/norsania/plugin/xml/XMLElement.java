package com.norsania.plugin.xml;

import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.persistence.ITable;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;
import org.jdom.filter.ContentFilter;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Script-facing wrapper around a JDOM Element. It also builds record elements from records:
 * primary-key attributes, a data child, an optional calculation child and optional relation
 * children. Every wrapper handed back by this class shares the same provider.
 */
public class XMLElement implements IScriptObject
{
	private Element element;
	private String name;
	private String text;
	/**
	 * Columns and calculations with a null value still get an empty element unless this is false.
	 */
	private boolean includeEmptyColumns = true;
	private RecordFormatter recordFormat;
	private XMLProvider provider;
	/**
	 * With only this set, related records of a dotted relation path are merged into one flat
	 * relation element. Together with fullyExpandRelations, each path step is nested under its
	 * parent record.
	 */
	private boolean expandRelations = false;
	private boolean fullyExpandRelations = false;
	/**
	 * Calculation names are only looked up from the provider when this is true and no explicit
	 * list is given.
	 */
	private boolean includeCalcData = false;
	/**
	 * When true, every non-null column and calculation element carries a "type" attribute taken
	 * from the formatter.
	 */
	private boolean includeDataType = true;
	/**
	 * A constructor for a default XMLElement object to be assigned.
	 *
	 */
	public XMLElement()
	{
		super();
	}

	/**
	 * A constructor taking a Jdom Element.
	 *
	 * @param element Element
	 */
	public XMLElement(Element element)
	{
		super();
		this.element = element;
		// The provider field has not been assigned in this constructor, so the formatter is built
		// with whatever the field holds, which is null here.
		this.recordFormat = new RecordFormatter(this.provider);
	}

	public XMLElement(XMLProvider provider)
	{
		super();
		this.provider = provider;
	}

	/**
	 * A constructor taking a XMLProvider and an Element.
	 *
	 * @param provider XMLProvider
	 * @param element Element
	 */
	public XMLElement(XMLProvider provider, Element element)
	{
		super();
		this.provider = provider;
		this.element = element;
		this.recordFormat = new RecordFormatter(this.provider);
	}

	/**
	 * A constructor for creating a record element from an IRecord object. Allows for the passing in of record and
	 * calculation column names.
	 *
	 * @param provider XMLProvider
	 * @param record IRecord
	 * @param columnNames ArrayList
	 * @param calcNames ArrayList
	 */
	public XMLElement(XMLProvider provider, IRecord record, ArrayList<String> columnNames, ArrayList<String> calcNames)
	{
		// Passes the given calculation names. A null list is looked up later from the provider,
		// because the nine-argument constructor receives includeCalculations as true through the
		// eight-argument one.
		this(provider, record, null, new RecordFormatter(provider), columnNames, calcNames, false, false);
	}

	/**
	 * A constructor for creating a record element from an IRecord object. Allows for the passing in of related record
	 * names and calculation column names.
	 *
	 * @param provider XMLProvider
	 * @param record IRecord
	 * @param relationNames Object[]
	 * @param columnNames ArrayList
	 * @param calcNames ArrayList
	 *
	 */
	public XMLElement(XMLProvider provider, IRecord record, Object[] relationNames, ArrayList<String> columnNames, ArrayList<String> calcNames)
	{
		this(provider, record, relationNames, new RecordFormatter(provider), columnNames, calcNames, false, false);
	}

	/**
	 * A constructor for creating a record element from an IRecord object. Allows for the passing in of related record
	 * names and calculation column names.
	 *
	 * @param provider XMLProvider
	 * @param record IRecord
	 * @param relationNames Object[]
	 * @param recordFormat RecordFormatter
	 * @param columnNames ArrayList
	 * @param calcNames ArrayList
	 *
	 */
	public XMLElement(XMLProvider provider, IRecord record, Object[] relationNames, RecordFormatter recordFormat, ArrayList<String> columnNames, ArrayList<String> calcNames)
	{

		this(provider, record, relationNames, recordFormat, columnNames, calcNames, false, false);
	}

	/**
	 * A constructor for creating a record element from an IRecord object. Allows for a RecordFormatter object, record and
	 * calculation column names.
	 *
	 * @param provider XMLProvider
	 * @param record IRecord
	 * @param relationNames Object[]
	 * @param recordFormat RecordFormatter
	 * @param columnNames ArrayList
	 * @param calcNames ArrayList
	 * @param expandRelations boolean
	 *
	 */
	public XMLElement(XMLProvider provider, IRecord record, Object[] relationNames, RecordFormatter recordFormat, ArrayList<String> columnNames, ArrayList<String> calcNames, boolean expandRelations)
	{
		this(provider, record, relationNames, recordFormat, columnNames, calcNames, expandRelations, false);
	}
	
	/**
	 * A constructor for creating a record element from an IRecord object. Allows for a RecordFormatter object, record and
	 * calculation column names.
	 *
	 * @param provider XMLProvider
	 * @param record IRecord
	 * @param relationNames Object[]
	 * @param recordFormat RecordFormatter
	 * @param columnNames ArrayList
	 * @param calcNames ArrayList
	 * @param expandRelations boolean
	 * @param fullyExpandRelations boolean
	 *
	 */
	public XMLElement(XMLProvider provider, IRecord record, Object[] relationNames, RecordFormatter recordFormat, ArrayList<String> columnNames, ArrayList<String> calcNames, boolean expandRelations, boolean fullyExpandRelations)
	{		
		// includeCalculations is fixed to true on this path. Every constructor that reaches here
		// asks the provider for calculation names when none are given.
		this(provider, record, relationNames, recordFormat, columnNames, calcNames, true, expandRelations, fullyExpandRelations);
	}
	
	/**
	 * A constructor for creating a record element from an IRecord object. Allows for a RecordFormatter object, record and
	 * calculation column names.
	 *
	 * @param provider XMLProvider
	 * @param record IRecord
	 * @param relationNames Object[]
	 * @param recordFormat RecordFormatter
	 * @param columnNames ArrayList
	 * @param calcNames ArrayList
	 * @param includeCalculations boolean
	 * @param expandRelations boolean
	 * @param fullyExpandRelations boolean
	 *
	 */
	public XMLElement(XMLProvider provider, IRecord record, Object[] relationNames, RecordFormatter recordFormat, ArrayList<String> columnNames, ArrayList<String> calcNames, boolean includeCalculations, boolean expandRelations, boolean fullyExpandRelations)
	{
		this.provider = provider;
		// This formatter is replaced inside getRecord by the recordFormat argument. After
		// construction, js_getRecordFormat returns the caller's formatter, not this one.
		this.recordFormat = new RecordFormatter(this.provider);
		this.includeCalcData = includeCalculations;
		this.expandRelations = expandRelations;
		this.fullyExpandRelations = fullyExpandRelations;
		// A null column list means all columns of the record, as reported by the provider.
		if (columnNames == null)
		{
			columnNames = this.provider.getColumnNames(record);
		}
		// Calculation names are derived only after columnNames is resolved, because the provider
		// call takes the column list.
		if (calcNames == null && this.includeCalcData == true)
		{
			calcNames = this.provider.getCalcNames(record, columnNames);
		}
		// Relation data is attached last, so relation elements always follow the data and
		// calculation children.
		this.element = getRecord(record, relationNames, recordFormat, columnNames, calcNames);
	}
	
	/**
	 * A constructor for creating a record element from an IRecord object. Allows for a RecordFormatter object, record and
	 * calculation column names.
	 *
	 * @param provider XMLProvider
	 * @param record IRecord
	 * @param relationNames Object[]
	 * @param recordFormat RecordFormatter
	 * @param expandRelations boolean
	 * @param fullyExpandRelations boolean
	 *
	 */
	public XMLElement(XMLProvider provider, IRecord record, Object[] relationNames, RecordFormatter recordFormat, boolean expandRelations, boolean fullyExpandRelations)
	{
		this(provider, record, relationNames, recordFormat, null, null, expandRelations, fullyExpandRelations);
	}
	
	/**
	 * A constructor for creating a record element from an IRecord object. Allows for a RecordFormatter object, record and
	 * calculation column names.
	 *
	 * @param provider XMLProvider
	 * @param record IRecord
	 * @param relationNames Object[]
	 * @param recordFormat RecordFormatter
	 * @param includeCalculations boolean
	 * @param expandRelations boolean
	 * @param fullyExpandRelations boolean
	 *
	 */
	public XMLElement(XMLProvider provider, IRecord record, Object[] relationNames, RecordFormatter recordFormat, boolean includeCalculations, boolean expandRelations, boolean fullyExpandRelations)
	{
		this(provider, record, relationNames, recordFormat, null, null, includeCalculations, expandRelations, fullyExpandRelations);
	}

	/**
	 * A constructor for creating a record element from an IRecord object. Allows for a RecordFormatter object, record and
	 * optional calculation names.
	 *
	 * @param provider XMLProvider
	 * @param record IRecord
	 * @param recordFormat RecordFormatter
	 * @param columnNames ArrayList
	 * @param calcNames ArrayList
	 *
	 */
	public XMLElement(XMLProvider provider, IRecord record, RecordFormatter recordFormat, ArrayList<String> columnNames, ArrayList<String> calcNames)
	{
		this.provider = provider;
		this.recordFormat = new RecordFormatter(this.provider);
		// Passing any calculation list, even an empty one, turns calculation output on for this
		// element.
		if (calcNames != null)
		{
			this.includeCalcData = true;
		}
		// No relation names are passed on this path, so the element holds no relation children.
		this.element = getRecord(record, recordFormat, columnNames, calcNames);
	}

	/**
	 * A constructor for creating an empty Element with a name.
	 *
	 * @param provider XMLProvider
	 * @param name String
	 */
	public XMLElement(XMLProvider provider, String name)
	{
		super();
		this.provider = provider;
		this.recordFormat = new RecordFormatter(this.provider);
		this.element = new Element(name);
	}

	/**
	 * A constructor for creating an empty Element, giving it a name and text.
	 *
	 * @param provider XMLProvider
	 * @param name String
	 * @param text String
	 */
	public XMLElement(XMLProvider provider, String name, String text)
	{
		super();
		this.provider = provider;
		this.recordFormat = new RecordFormatter(this.provider);
		this.element = new Element(name);
		// Text goes through js_setText so the text field and the element stay in step.
		this.js_setText(text);
	}

	/**
	 * Attaches the given array of Attributes to this Element.
	 *
	 * @param XMLAttributes XMLAttribute[]
	 *
	 */
	private void addAttributes(XMLAttribute[] XMLAttributes)
	{
		// Setting an attribute with a name that already exists replaces it, so later array entries
		// win over earlier ones.
		for (int i = 0; i < XMLAttributes.length; i++)
		{
			this.element.setAttribute(XMLAttributes[i].attribute);
		}
	}

	/**
	 * Adds a processing instruction via a supplied keyword.
	 *
	 * @param keyword String
	 * @return XMLProcessingInstruction
	 */
	public XMLProcessingInstruction addProcessingInstruction(String keyword)
	{
		XMLProcessingInstruction pi = new XMLProcessingInstruction(keyword);
		this.element.addContent(pi.getProcessingInstruction());
		return pi;
	}

	/**
	 * Adds a processing instruction via a supplied keyword and data in the form of a String[][] array.
	 *
	 * @param keyword String
	 * @param data String[][]
	 * @return XMLProcessingInstruction
	 */
	public XMLProcessingInstruction addProcessingInstruction(String keyword, String[][] data)
	{
		XMLProcessingInstruction pi = new XMLProcessingInstruction(keyword, data);
		this.element.addContent(pi.getProcessingInstruction());
		return pi;
	}

	/**
	 * Adds a processing instruction via a supplied XMLProcessingInstruction object.
	 *
	 * @param pi XMLProcessingInstruction
	 * @return XMLProcessingInstruction
	 */
	public XMLProcessingInstruction addProcessingInstruction(XMLProcessingInstruction pi)
	{
		this.element.addContent(pi.getProcessingInstruction());
		return pi;
	}

	/**
	 * Attach calculation data to an XML document by attaching the data under the given calc names to the given
	 * attachTo Element.
	 *
	 * @param record IRecord
	 * @param calcNames ArrayList
	 * @param attachTo Element
	 */
	private void attachCalculationData(IRecord record, Element attachTo, ArrayList<String> calcNames)
	{
		// A null list means no calculation output. The caller still adds an empty calculation
		// element.
		if (calcNames == null)
		{
			return;
		}

		for (Iterator<String> iterator = calcNames.iterator(); iterator.hasNext();)
		{
			String calcName = iterator.next();
			Object value = record.getValue(calcName);
			Element calcElement = new Element(calcName); // create calculation element

			// Null values never get a type attribute. They are added as empty elements or dropped,
			// depending on includeEmptyColumns.
			if (value != null) //transform data
			{
				// The type is read after format, so it reflects the value just formatted.
				// Reordering these calls would attach the previous value's type.
				String calcValue = this.recordFormat.format(value);
				String type = this.recordFormat.js_getDataType();
				calcElement.setText(calcValue);

				if (this.includeDataType == true)
				{
					Attribute attr = new Attribute("type", type);
					calcElement.setAttribute(attr);
				}
				attachTo.addContent(calcElement);
			}
			else
			{
				if (this.includeEmptyColumns == true)
				{
					attachTo.addContent(calcElement);
				}
			}
		}
	}

	/**
	 * Attach all the data of one relation of a given record element. Uses single relation elements nested inside the
	 * attachTo element.
	 */
	private void attachExpandedRelatedData(IRecord record, String relationName, Element attachTo)
	{
		// Only the first path step is checked for existence and size here. Deeper steps are
		// resolved in getAllRecordsFromRelation.
		IFoundSet relatedFs = (IFoundSet) record.getValue(relationName);
		if (relatedFs == null)
		{
			return;
		}
		// An empty foundset produces no relation element at all, not an empty one.
		if (relatedFs.getSize() <= 0)
		{
			return;
		}

		// All records reached through the dotted path end up in this single relation element, not
		// nested per step.
		Element relatedElement = new Element(XMLRecordDescription.relationTagName);

		Attribute relAttr = new Attribute("name", relationName);
		String tableName = this.provider._iServoyUtils.getTableName(relatedFs);
		Attribute relTableAttr = new Attribute(XMLRecordDescription.tableTagName, tableName);
		relatedElement.setAttribute(relAttr);
		relatedElement.setAttribute(relTableAttr);
				
		// The list is built without duplicates, so a record reached through two parents is written
		// once.
		ArrayList<IRecord> relatedRecords = getAllRecordsFromRelation(record, relationName, null);
		for (Iterator<IRecord> iterator = relatedRecords.iterator(); iterator.hasNext();)
		{
			IRecord relRecord = iterator.next();
			// Passing null lists makes attachRelatedRecord ask the provider for columns per
			// record, so mixed tables are handled.
			attachRelatedRecord(null, null, relatedElement, relRecord);	
		}		 
		attachTo.addContent(relatedElement);
	}

	/**
	 * This method attaches PK data to the given record element. It will use the normalized attribute format.
	 *
	 * @param record IRecord
	 * @param recordElement Element
	 */
	private void attachPk(IRecord record, Element recordElement)
	{
		// One attribute per row-identifier column, named after that column. For example, a key
		// column "id" with value 7 gives id="7" on the record element.
		String[] pkColumnNames = this.provider._iServoyUtils.getRowIdentColumnNames(record);
		for (int i = 0; i < pkColumnNames.length; i++)
		{
			// The value is turned into text with toString, so the format is whatever the value
			// type gives, not the RecordFormatter.
			Attribute pk = new Attribute(pkColumnNames[i], record.getValue(pkColumnNames[i]).toString());
			recordElement.setAttribute(pk);
		}
	}

	/**
	 * Attach all record data to the given element given a column name array list.
	 *
	 * @param record IRecord
	 * @param attachTo Element
	 * @param columnNames ArrayList
	 */
	private void attachRecordData(IRecord record, Element attachTo, ArrayList columnNames)
	{
		String colname; // column name
		String colvalue; // column value

		// Element order follows the order of columnNames.
		for (int j = 0; j < columnNames.size(); j++)
		{
			// Column names may be any objects; toString on each gives both the lookup key and the
			// tag name.
			Object recvalue = record.getValue(columnNames.get(j).toString());
			colname = columnNames.get(j).toString();
			Element colElement = new Element(colname);

			if (recvalue != null)
			{
				// The millisecond date pattern is reset before every value. Any pattern set
				// earlier on the shared formatter is overwritten by record output.
				this.recordFormat.js_setDateTimeMilliseconds("dd.MM.yyyy HH:mm:ss.SSS");
				colvalue = this.recordFormat.format(recvalue);
				// Read after format so the type belongs to this value.
				String type = this.recordFormat.js_getDataType();
				colElement.setText(colvalue);
				if (this.includeDataType == true)
				{
					Attribute attr = new Attribute("type", type);
					colElement.setAttribute(attr);
				}
				attachTo.addContent(colElement);
			}
			else
			{
				if (this.includeEmptyColumns == true)
				{
					attachTo.addContent(colElement);
				}
			}
		}
	}

	/**
	 * Attaches all the data of a related record. Generates a record tag, pk tags, data tags, calculation tags... and populate
	 * them. It needs a parent element.
	 *
	 * @param columnNames ArrayList
	 * @param calcNames ArrayList
	 * @param relatedElement Element
	 * @param relRecord IRecord
	 * @return Element
	 */
	private Element attachRelatedRecord(ArrayList<String> columnNames, ArrayList<String> calcNames, Element relatedElement, IRecord relRecord)
	{
		// Null lists are resolved per related record, because each record may come from a
		// different table.
		if (columnNames == null)
		{
			columnNames = this.provider.getColumnNames(relRecord);
		}
		if (calcNames == null && this.includeCalcData == true)
		{
			calcNames = this.provider.getCalcNames(relRecord, columnNames);
		}
		Element relRecElement = new Element(XMLRecordDescription.recordTagName);
		attachPk(relRecord, relRecElement);
		Element relDataElement = new Element(XMLRecordDescription.dataTagName);
		attachRecordData(relRecord, relDataElement, columnNames);
		relRecElement.addContent(relDataElement);
		// Calculation output needs both a name list and includeCalcData. An empty list still
		// yields an empty calculation element.
		if (calcNames !=null && this.includeCalcData == true)
		{
			Element calcElement = new Element(XMLRecordDescription.calculationTagName);
			attachCalculationData(relRecord, calcElement, calcNames);
			relRecElement.addContent(calcElement);	
		}		
		// The record element is appended to the relation element before being returned, so callers
		// can nest further relations into it.
		relatedElement.addContent(relRecElement);
		return relRecElement;
	}

	/**
	 * Attaches the relational data belonging to a given record to the given Element depending on the parameters
	 * set.
	 *
	 * @param record IRecord
	 * @param relationNames Object[]
	 * @param attachTo Element
	 */
	private void attachRelationData(IRecord record, Object[] relationNames, Element attachTo)
	{
		// Null or empty relation names add nothing.
		if (relationNames == null || relationNames.length == 0)
		{
			return;
		}

		for (int i = 0; i < relationNames.length; i++)
		{
			// The two branches together cover every flag combination except fullyExpandRelations
			// without expandRelations. That combination also goes to the per-step branch.
			if (this.expandRelations == true && this.fullyExpandRelations == false)
			{
				// Flat mode: all records reachable through the dotted path are gathered under one
				// relation element.
				attachExpandedRelatedData(record, relationNames[i].toString(), attachTo);
			}
			else if ((this.expandRelations == true && this.fullyExpandRelations == true) || this.expandRelations == false)
			{
				// Nested mode: each step gets its own relation element, with deeper steps placed
				// inside each related record.
				attachRelationDataSingleRelation(record, relationNames[i].toString(), attachTo);
			}
		}
	}
	
	/**
	 * Attaches all the data related to a given record using a single relation name.
	 *
	 * @param record IRecord
	 * @param relationName String
	 * @param attachTo Element
	 */
	private void attachRelationDataSingleRelation(IRecord record, String relationName, Element attachTo)
	{
		// If fully expanded relations is on, the dotted relation path is split and followed step by step.
		String[] involvedRelations; //split the relation name string		
		// Without full expansion, a dotted name is passed to the record as one value key and is
		// not split.
		if (this.fullyExpandRelations == false)
		{
			involvedRelations = new String[1];
			involvedRelations[0] = relationName;
		}
		else
		{
			// The dot is escaped because split takes a regular expression. For example,
			// "orders.lines" gives ["orders", "lines"].
			involvedRelations = relationName.split("\\.");
		}
		
		//loop through related items
		for (int j = 0; j < involvedRelations.length; j++)
		{
			String currRelation = involvedRelations[j];			
			IFoundSet relatedFs = null;
			try
			{	
				// Every step is looked up on the record passed into this call, not on the records
				// of the previous step.
				relatedFs = (IFoundSet) record.getValue(currRelation);
			}
			catch (Exception e)
			{
				// A missing relation is only printed to standard output. Processing goes on with
				// the next step.
				System.out.println("Relation \"" + currRelation + "\" does not exist for table \"" + this.provider._iServoyUtils.getTableName(record) + "\"");
				relatedFs = null;
			}
		
		// Kept null so that column and calculation names are resolved per related record.
		ArrayList<String> columnNames = null; //set the column names of the related record
		ArrayList<String> calcNames = null;
		if (relatedFs != null)
		{
			// Empty foundsets produce no relation element.
			if (relatedFs.getSize() > 0)
			{
				ITable relatedFsTable = this.provider._iServoyUtils.getTable(relatedFs);
				Element relatedElement = new Element(XMLRecordDescription.relationTagName);
				Attribute relAttr = new Attribute("name", currRelation);
				Attribute relTableAttr = new Attribute(XMLRecordDescription.tableTagName, relatedFsTable.getName());
				Attribute relServerAttr = new Attribute(XMLRecordDescription.serverTagName, relatedFsTable.getServerName());
				int type = relatedFsTable.getTableType();
				String tableType;
				
				// Table type codes map as 0 to TABLE, 1 to VIEW and 2 to ALIAS. Any other code is
				// written as TABLE.
				switch (type)
				{
				case 0:
					tableType = "TABLE";
					break;
				case 1:
					tableType = "VIEW";
					break;
				case 2:
					tableType = "ALIAS";
					break;
				default:
					tableType = "TABLE";
				}
				               
				Attribute relTableTypeAttr = new Attribute(XMLRecordDescription.tableType, tableType); // For now possible values are TABLE, VIEW and ALIAS...
				relatedElement.setAttribute(relAttr);
				relatedElement.setAttribute(relTableAttr);
				relatedElement.setAttribute(relServerAttr);
				relatedElement.setAttribute(relTableTypeAttr);
				// Records are read by index, so every record up to getSize is visited.
				for (int k = 0; k < relatedFs.getSize(); k++)
				{
					IRecord relRecord = relatedFs.getRecord(k);
					Element relRecElement = attachRelatedRecord(columnNames, calcNames, relatedElement, relRecord);
					
					// The recursion target is the record element just created, so deeper steps
					// nest inside their parent record.
					if (this.fullyExpandRelations == true)
					{
						if (j <= involvedRelations.length - 1) 
						{
							// Rebuilds the path after step j. For example, "a.b.c" at j=0 gives
							// "b.c", and at the last step it gives "".
							String nextRelations = "";
							for (int l = j + 1; l < involvedRelations.length; l++) 
							{
								nextRelations = nextRelations + involvedRelations[l];
								if (l < involvedRelations.length - 1)
								{
									nextRelations = nextRelations + ".";
								}							
							}
							// An empty remainder marks the last step and stops the recursion.
							if (!nextRelations.equals(""))
							{
								// attach the remaining part of the relation path to the related record
								attachRelationDataSingleRelation(relRecord, nextRelations, relRecElement);
							}
						}
					}
				}
				attachTo.addContent(relatedElement);
			}
		}
		}
	}
	
	/**
	 * A method to turn an ArrayList into an XMLElement[] array.
	 *
	 * @param results ArrayList
	 * @return XMLElement[]
	 */
	private XMLElement[] createElementsArrayFromArrayList(ArrayList results)
	{
		// The array is presized so toArray fills it and returns the typed XMLElement array.
		XMLElement[] resultElements = new XMLElement[results.size()];
		resultElements = (XMLElement[]) results.toArray(resultElements);
		return resultElements;
	}

	/**
	 * Gets all descendants of the current element.
	 *
	 * @return results
	 */
	private XMLElement[] getAllDescendants()
	{
		ArrayList results = new ArrayList();
		// getDescendants walks all levels in document order. Non-element content such as text is
		// skipped.
		for (Iterator i = this.element.getDescendants(); i.hasNext();)
		{
			Object next = i.next();
			if (next instanceof Element)
			{
				// Each wrapper shares this provider but gets a new RecordFormatter.
				XMLElement element = new XMLElement(this.provider, (Element) next);
				results.add(element);
			}
		}
		return createElementsArrayFromArrayList(results);
	}

	/**
	 * Collects the records at the end of a dotted relation path, without duplicates. For example,
	 * for "orders.lines" it returns the lines of every order. The passed list is filled in place
	 * and also returned.
	 */
	private ArrayList<IRecord> getAllRecordsFromRelation(IRecord record, String relationName, ArrayList<IRecord> records)
	{
		if (records == null)
		{
			records = new ArrayList<IRecord>();
		}
		//split the relation name string		
		String[] involvedRelations = relationName.split("\\.");
		for (int i = 0; i < involvedRelations.length; i++)
		{
			String currentRelation = involvedRelations[i];
			// A null foundset for a step just skips that step.
			IFoundSet relatedFs = (IFoundSet) record.getValue(currentRelation);
			if (relatedFs != null)
			{
				for (int j = 0; j < relatedFs.getSize(); j++)
				{
					// Not at the last step yet: recurse into each intermediate record with the
					// rest of the path.
					if ((involvedRelations.length - 1) > i)
					{
						String nextRelations = "";
						for (int l = i + 1; l < involvedRelations.length; l++)
						{
							nextRelations = nextRelations + involvedRelations[l];
							if (l < involvedRelations.length - 1)
							{
								nextRelations = nextRelations + ".";
							}
							
						}
						if (!nextRelations.equals(""))
						{
							IRecord currentRecord = relatedFs.getRecord(j);
							// The same list object is passed down, so the recursive call already
							// adds its records. The merge below then finds them present.
							ArrayList<IRecord> foundRecords = getAllRecordsFromRelation(currentRecord, nextRelations, records);
							for (Iterator<IRecord> iterator = foundRecords.iterator(); iterator.hasNext();)
							{
								IRecord recToAdd = iterator.next();
								// Deduplication relies on contains, which is a linear scan, so
								// cost grows with the square of the result size.
								if (records.contains(recToAdd) == false)
								{
									records.add(recToAdd);
								}
							}
						}
					}
					else
					{
						// At the last step the related records themselves are collected.
						IRecord recToAdd = relatedFs.getRecord(j);
						if (records.contains(recToAdd) == false)
						{
							records.add(recToAdd);		
						}
					}
				}
			}
		}
		return records;
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getAsText(Object[])
	 *
	 * @param prettyFormat boolean
	 * @param encode String
	 * @return String
	 */
	public String getAsText(boolean prettyFormat, String encode)
	{

		XMLOutputter outputter = new XMLOutputter();
		// The outputter's default format is used unless pretty printing replaces it with the
		// pretty format.
		Format format = outputter.getFormat();
		// UTF-8 is used when no encoding is given. The value only sets the declared encoding,
		// because output is a Java String.
		String encoding = "UTF-8";

		if (prettyFormat == true)
		{
			format = Format.getPrettyFormat();
		}

		if (encode !=null)
		{
			encoding = encode;
		}

		format.setEncoding(encoding);
		// Empty elements are written as an open and close tag pair rather than the short
		// self-closing form.
		format.setExpandEmptyElements(true);

		outputter.setFormat(format);
		return outputter.outputString(this.element);
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getattribute
	 */
	public XMLAttribute getAttribute(String name)
	{
		Attribute attribute = this.element.getAttribute(name);

		if (attribute != null)
		{
			return new XMLAttribute(this.provider, attribute);
		}
		return null;
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getattribute
	 */
	public XMLAttribute getAttribute(String name, XMLNamespace ns)
	{
		// A null ns throws here. Use the one-argument overload for attributes without a namespace.
		Namespace namespace = ns.getJdomNamespace();
		Attribute attribute = this.element.getAttribute(name, namespace);

		if (attribute != null)
		{
			return new XMLAttribute(this.provider, attribute);
		}
		return null;
	}

	private XMLElement[] getDescendants(String name)
	{
		// A null name returns null, not all descendants. js_getDescendants uses getAllDescendants
		// for that case.
		if (name == null)
		{
			return null;
		}
		// The filter matches by name in any namespace.
		ElementFilter filter = new ElementFilter(name);
	     ArrayList results = new ArrayList();
	     Iterator iter=this.element.getDescendants(filter);
	     while (iter.hasNext()) 
	     {
	        Object next=iter.next();
	        if (next instanceof Element)
			{
	        	Element e = (Element)next;
	        	XMLElement x = new XMLElement(this.provider, e);
	        	results.add(x);
			}
	     }
	     return createElementsArrayFromArrayList(results);
	}

	public Element getJdomElement()
	{
		return this.element;
	}

	/**
	 * Gets the correct parameter names and number of parameters for a given method.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getParameterNames
	 */
	public String[] getParameterNames(String methodName)
	{
		// Returns the parameter hints shown for a script method. Unknown or null names give null.
		if (methodName == null)
		{
			return null;
		}

		if (methodName.equals("addAttribute"))
		{
			return new String[] { "XMLAttribute attribute / String name", "[String value]", "[XMLNamespace namespace]" };
		}
		else if (methodName.equals("addAttributes"))
		{
			return new String[] { "XMLAttribute[] attribute / String name[] attributes / String[name][value]" };
		}
		else if (methodName.equals("addChild"))
		{
			return new String[] { "Element element / String name", "[Object text]", "[int index]" };
		}
		else if (methodName.equals("addText"))
		{
			return new String[] { "String text" };
		}
		else if (methodName.equals("attachRecordData"))
		{
			return new String[] { "record", "[attachTo]" };
		}
		else if (methodName.equals("attachRelationData"))
		{
			return new String[] { "record", "relationNames", "[attachTo]" };
		}
		else if (methodName.equals("getAttribute"))
		{
			return new String[] { "name", "[namespace]" };
		}
		else if (methodName.equals("getAttributeValue"))
		{
			return new String[] { "String attributeName", "[namespace]" };
		}
		else if (methodName.equals("getChild"))
		{
			return new String[] { "String childName", "[namespace]" };
		}
		else if (methodName.equals("getChildren"))
		{
			return new String[] { "[String childName]", "[namespace]" };
		}
		else if (methodName.equals("getDescendants"))
		{
			return new String[] { "[String name]" };
		}
		else if (methodName.equals("isAncestor"))
		{
			return new String[] { "element" };
		}
		else if (methodName.equals("getRecordData"))
		{
			return new String[] { "[recordFormat]" };
		}
		else if (methodName.equals("getRecordElements"))
		{
			return new String[] { "startElement" };
		}
		else if (methodName.equals("getRecordsFromRelation"))
		{
			return new String[] { "relationName" };
		}
		else if (methodName.equals("removeAttribute"))
		{
			return new String[] { "String name / XMLAttribute attribute" };
		}
		else if (methodName.equals("removeChild"))
		{
			return new String[] { "String name", "[namespace]" };
		}
		else if (methodName.equals("removeChildren"))
		{
			return new String[] { "String name", "[namespace]" };
		}
		else if (methodName.equals("removeNamespaceDeclaration"))
		{
			return new String[] { "namespace" };
		}
		else if (methodName.equals("namespace"))
		{
			return new String[] { "namespace" };
		}
		else if (methodName.equals("namespacePrefix"))
		{
			return new String[] { "prefix" };
		}
		else if (methodName.equals("namespaceURI"))
		{
			return new String[] { "URI" };
		}
		else if (methodName.equals("text"))
		{
			return new String[] { "text" };
		}
		else if (methodName.equals("attachRecordData"))
		{
			return new String[] { "record", "[attachToElement]" };
		}
		else if (methodName.equals("attachFoundsetData"))
		{
			return new String[] { "record", "[attachToElement]" };
		}
		else if (methodName.equals("addProcessingInstruction"))
		{
			return new String[] { "String keyword / XMLProcessingInstruction pi", "[String[][] nameValuePairs]" };
		}
		else if (methodName.equals("addCDATA"))
		{
			return new String[] { "String text / XMLCdata cdata", "[int index]" };
		}
		else if (methodName.equals("addNamespaceDeclaration"))
		{
			return new String[] { "XMLNamespace namespace / String URI", "[String prefix]" };
		}
		else if (methodName.equals("getContent"))
		{
			return new String[] { "includeElements", "includeText", "includeComments", "includeCDATA" };
		}
		else if (methodName.equals("getAsText"))
		{
			return new String[] { "[boolean prettyFormat]", "[String encoding]" };
		}		
		else if (methodName.equals("indexOf"))
		{
			return new String[] { "child" };
		}
		else
		{
			return null;
		}
	}

	/**
	 * This method generates a record element using the given RecordFormatter. The method can also use a predefined
	 * ArrayList of column names. If no relation data is to be included, this argument can be null.
	 *
	 * @param record IRecord
	 * @param relationNames Object[]
	 * @param format RecordFormatter
	 * @param columnNames ArrayList
	 * @param calcNames ArrayList
	 * @return Element
	 */
	private Element getRecord(IRecord record, Object[] relationNames, RecordFormatter format, ArrayList<String> columnNames, ArrayList<String> calcNames)
	{
		// The caller's formatter becomes this element's formatter and is used by every attach call
		// below.
		this.recordFormat = format;
		Element recElement = new Element(XMLRecordDescription.recordTagName);

		// Primary-key attributes are set before any child is added, so the record tag always
		// carries its key.
		attachPk(record, recElement);
		Element dataElement = new Element(XMLRecordDescription.dataTagName);
		attachRecordData(record, dataElement, columnNames);
		recElement.addContent(dataElement);
		
		// A null list omits the calculation element entirely.
		if (calcNames != null)
		{
			Element calcElement = new Element(XMLRecordDescription.calculationTagName);
			attachCalculationData(record, calcElement, calcNames);
			recElement.addContent(calcElement);
		}
		
		if (relationNames != null)
		{
			attachRelationData(record, relationNames, recElement);
		}
		
		return recElement;
	}

	/**
	 * This method generates a record element without relation data using the given RecordFormatter. The method can
	 * also use a predefined ArrayList of column names.
	 *
	 * @param record IRecord
	 * @param format RecordFormatter
	 * @param columnNames ArrayList
	 * @return Element
	 */
	private Element getRecord(IRecord record, RecordFormatter format, ArrayList<String> columnNames, ArrayList<String> calcNames)
	{
		return getRecord(record, null, format, columnNames, calcNames);
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getSample
	 */
	public String getSample(String methodName)
	{
		return null;
	}

	/**
	 * Gets the tooltip text for the different methods of the XMLElement.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getToolTip
	 */
	public String getToolTip(String methodName)
	{
		// Tooltip text for script methods. Unknown or null names give null.
		if (methodName == null)
		{
			return null;
		}

		if (methodName.equals("addAttribute"))
		{
			return "Adds an attribute to the current element given either an attribute or the name (and/or value, and/or namespace) of the attribute.";
		}
		else if (methodName.equals("addAttributes"))
		{
			return "Adds an array of Attributes or a String[][] array consisting of name and value of the attributes to the current element.";
		}
		else if (methodName.equals("addChild"))
		{
			return "Adds a child element (or a new element with a given name) to the element. With the optional index the element can be added at a certain position.";
		}
		else if (methodName.equals("addText"))
		{
			return "Adds text to the element.";
		}
		else if (methodName.equals("attachRecordData"))
		{
			return "Attaches the data of a record using column name elements to the current or any given Element.";
		}
		else if (methodName.equals("attachRelationData"))
		{
			return "Attaches relation data of a record to the current or any given Element. The relation names have to be provided as String[].";
		}
		else if (methodName.equals("getAttribute"))
		{
			return "Returns an Attribute with the given name (or null if no matching Attribute is found).";
		}
		else if (methodName.equals("getAttributes"))
		{
			return "Returns an Attribute Array of all attributes of the current element.";
		}
		else if (methodName.equals("getAttributeValue"))
		{
			return "Returns the value of an Attribute with the given name (or null if no matching Attribute is found).";
		}
		else if (methodName.equals("getChild"))
		{
			return "Returns the first child element within this element with the given local name (the child belongs either to no namespace or the given namespace).";
		}
		else if (methodName.equals("getChildren"))
		{
			return "Returns an Element Array of all the child elements nested directly (one level deep) within this element. If a name is provided, only children with the given name will be returned (with no namespace or the given namespace).";
		}
		else if (methodName.equals("getDescendants"))
		{
			return "Returns an Element Array of all elements nested within this element (all levels). If a name is provided, only descendants with the given name will be returned.";
		}
		else if (methodName.equals("name"))
		{
			return "Gets / sets the name of an element.";
		}
		else if (methodName.equals("namespace"))
		{
			return "Gets / sets the namespace (as a Namespace object) of an element.";
		}
		else if (methodName.equals("namespacePrefix"))
		{
			return "Gets / sets the namespace prefix of an element.";
		}
		else if (methodName.equals("namespaceURI"))
		{
			return "Gets / sets the namespace URI of an element.";
		}
		else if (methodName.equals("getAdditionalNamespaces"))
		{
			return "Returns an XMLNamespace array of the additional namespace declarations on this element. This includes only additional namespace, not the namespace of the element itself, which can be obtained through .namespace. If there are no additional declarations, this returns null.";
		}
		else if (methodName.equals("getParent"))
		{
			return "Return this element's parent, or null if this element is currently not attached. The parent can be either an Element or a Document.";
		}
		else if (methodName.equals("getRecordData"))
		{
			return "Returns an Object[] array of the data content of a Record element. The data will be transformed using the RecordFormat Element provided (or the information included in the Document or the Element itself).";
		}
		else if (methodName.equals("getRecordElements"))
		{
			return "Returns an Element[] array of all <record> Elements including their data and relation Elements.";
		}
		else if (methodName.equals("getQualifiedName"))
		{
			return "Returns the full name of the element, in the form [namespacePrefix]:[localName].";
		}
		else if (methodName.equals("recordFormat"))
		{
			return "Gets / sets the RecordFormatter used for formatting this element.";
		}
		else if (methodName.equals("text"))
		{
			return "Gets / sets the text of an element.";
		}
		else if (methodName.equals("getTextNormalize"))
		{
			return "Returns the textual content of this element with all surrounding whitespace removed and internal whitespace normalized to a single space.";
		}
		else if (methodName.equals("getTextTrim"))
		{
			return "Returns the textual content of this element with all surrounding whitespace removed.";
		}
		else if (methodName.equals("getValue"))
		{
			return "Returns the XPath 1.0 string value of this element, which is the complete, ordered content of all text node descendants of this element (i.e. the text that's left after all references are resolved and all other markup is stripped out.)";
		}
		else if (methodName.equals("isAncestor"))
		{
			return "Determines if this element is the ancestor of another element.";
		}
		else if (methodName.equals("isAncestor"))
		{
			return "Determines if this element is the ancestor of another element.";
		}
		else if (methodName.equals("isRootElement"))
		{
			return "Returns whether this element is a root element.";
		}
		else if (methodName.equals("removeAttribute"))
		{
			return "This removes the supplied Attribute (by either an Attribute object or the name of the attribute) should it exist.";
		}
		else if (methodName.equals("removeChild"))
		{
			return "This removes the first child element (one level deep) with the given local name (and the given namespace or belonging to no namespace).";
		}
		else if (methodName.equals("removeChildren"))
		{
			return "This removes all child elements (one level deep) with the given local name (and the given namespace or belonging to no namespace).";
		}
		else if (methodName.equals("includeEmptyColumns"))
		{
			return "Boolean to include or exclude empty columns from a record or a foundset of records.";
		}
		else if (methodName.equals("recordTagName"))
		{
			return "Gets / sets the name of the tag used to surround record data (for example \"record\").";
		}
		else if (methodName.equals("dataTagName"))
		{
			return "Gets / sets the name of the tag used to surround data (for example <data>). If set to null, no data tag is used.";
		}
		else if (methodName.equals("tableName"))
		{
			return "Gets / sets the name of the table that is used as an attribute to the table tag (table name=\"someTable\").";
		}
		else if (methodName.equals("getChildren"))
		{
			return "Returns an Array of all children of the current element.";
		}
		else if (methodName.equals("getRecordsFromRelation"))
		{
			return "Returns an Array of all records from the given relation name.";
		}
		else if (methodName.equals("removeNamespaceDeclaration"))
		{
			return "Removes the given namespace declaration from the element.";
		}
		else if (methodName.equals("getRelationsFromRecord"))
		{
			return "Returns a String[relationName][tableName] array with all relation names and their tables from a record element.";
		}
		else if (methodName.equals("addProcessingInstruction"))
		{
			return "Adds a processing instruction (for example \"<?xml-stylesheet href=\"classic.xsl\" type=\"text/xml\"?>\") to the element.";
		}
		else if (methodName.equals("addCDATA"))
		{
			return "Adds the given XMLCdata object to the element. If text is provided, a new XMLCdata object is created, added to the element and returned.";
		}
		else if (methodName.equals("getCDATA"))
		{
			return "Returns an XMLCdata array of CDATA nodes or null if no CDATA is attached to this element.";
		}
		else if (methodName.equals("getSize"))
		{
			return "Returns the number of children of this element. Children may be any Content type.";
		}
		else if (methodName.equals("addNamespaceDeclaration"))
		{
			return "Adds a namespace declaration to the element.";
		}
		else if (methodName.equals("clone"))
		{
			return "Returns a deep clone of this element.";
		}
		else if (methodName.equals("getContent"))
		{
			return "Gets the content of the Element using the different type filters.";
		}
		else if (methodName.equals("getAsText"))
		{
			return "Gets the Element as text. If prettyFormat is set to true, the document is neatly indented. The optional encoding String can be used to set the document encoding.";
		}
		else if (methodName.equals("indexOf"))
		{
			return "Returns the index of the supplied child in the content list, or -1 if not a child of this parent.";
		}
		else
		{
			return null;
		}
	}

	/**
	 * Tells whether a method is deprecated; the record related methods also print a notice pointing to XMLRecord.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_isDeprecated
	 */
	public boolean isDeprecated(String methodName)
	{

		// A null method name throws here. The record-related names also print a notice to standard
		// output on every call.
		if (methodName.equals("getValue"))
		{
			return true;
		}

		if (methodName.equals("attachRecordData"))
		{
			System.out.println("attachRecordData() is deprecated. Please use XMLRecord to create and manipulate XML from a record.");
			return true;
		}

		if (methodName.equals("attachRelationData"))
		{
			System.out.println("attachRelationData() is deprecated. Please use XMLRecord to create and manipulate XML from a record.");
			return true;
		}

		if (methodName.equals("getRecordData"))
		{
			System.out.println("getRecordData() is deprecated. Please use XMLRecord to create and manipulate XML from a record.");
			return true;
		}

		if (methodName.equals("getRecordElements"))
		{
			System.out.println("getRecordElements() is deprecated. Please use XMLRecord to create and manipulate XML from a record.");
			return true;
		}

		if (methodName.equals("getRecordFormat"))
		{
			System.out.println("getRecordFormat() is deprecated. Please use XMLRecord to create and manipulate XML from a record.");
			return true;
		}

		if (methodName.equals("getRecordsFromRelation"))
		{
			System.out.println("getRecordsFromRelation() is deprecated. Please use XMLRecord to create and manipulate XML from a record.");
			return true;
		}

		if (methodName.equals("getRelationsFromRecord"))
		{
			System.out.println("getRelationsFromRecord() is deprecated. Please use XMLRecord to create and manipulate XML from a record.");
			return true;
		}

		return false;
	}

	/**
	 * Adds an Attribute to the current Element. If the Namespace is not provided, the attribute is added with no namespace.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_addAttribute
	 */
	public boolean js_addAttribute(Object[] args)
	{
		// Dispatch is on argument count and types. Combinations that match no branch leave the
		// element unchanged.
		if (args == null)
		{
			return false;
		}
		else if (args.length == 1 && (args[0] instanceof XMLAttribute || args[0] instanceof Attribute))
		{
			this.element.setAttribute(((XMLAttribute) args[0]).attribute);
		}
		else if (args.length == 2 && args[0] instanceof String && args[1] instanceof String)
		{
			this.element.setAttribute(args[0].toString(), args[1].toString());
		}
		else if (args.length == 3 && args[0] instanceof String && args[1] instanceof String && args[2] instanceof XMLNamespace)
		{
			this.element.setAttribute(args[0].toString(), args[1].toString(), ((XMLNamespace) args[2]).getJdomNamespace());
		}
		// Returns false on every path, so callers cannot use the result to see whether an
		// attribute was set.
		return false;
	}

	/**
	 * Adds an array of Attributes to the current Element.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_addAttributes
	 */
	public boolean js_addAttributes(Object[] args)
	{
		if (args == null)
		{
			return false;
		}
		else if (args[0] instanceof Object[][])
		{
			Object input[][] = (Object[][]) args[0];

			XMLAttribute[] attrArray = new XMLAttribute[input.length];
			for (int i = 0; i < input.length; i++)
			{
				// Values are taken through toString, so numbers are stored as their text.
				XMLAttribute attr = new XMLAttribute(this.provider, input[i][0].toString(), input[i][1].toString());
				attrArray[i] = attr;
			}
			addAttributes(attrArray);
			return true;
		}
		else if (args[0] instanceof Object[])
		{
			XMLAttribute[] attrArray = new XMLAttribute[args.length];
			for (int i = 0; i < args.length; i++)
			{
				Object[] row = (Object[]) args[i];
				XMLAttribute attr = new XMLAttribute(this.provider, row[0].toString(), row[1].toString());
				attrArray[i] = attr;
			}
			addAttributes(attrArray);
			return true;
		}
		else if (args[0] instanceof XMLAttribute[])
		{
			addAttributes((XMLAttribute[]) args[0]);
			return true;
		}
		return false;
	}

	/**
	 * Adds a CDATA object to the element. The method also provides the function of creating a new CDATA section out of a
	 * String.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_addCDATA
	 * @return XMLCdata
	 */
	public XMLCdata js_addCDATA(Object[] args)
	{

		// -1 means append. It is only replaced when a numeric index is given.
		int index = -1;

		if (args == null || args.length == 0)
		{
			return null;
		}

		XMLCdata cdata;
		if (args.length > 0 && args[0] instanceof XMLCdata)
		{
			cdata = (XMLCdata) args[0];
		}
		else if (args.length > 0 && args[0] instanceof String)
		{
			cdata = new XMLCdata((String) args[0]);
		}
		else
		{
			return null;
		}

		if (args.length > 1 && args[1] instanceof Number)
		{
			// The CDATA index is zero-based, unlike addChild, which subtracts one.
			index = ((Number) args[1]).intValue();
			this.element.addContent(index, cdata.getCdata());
		}
		else
		{
			this.element.addContent(cdata.getCdata());
		}

		return cdata;
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_addChild
	 */
	public XMLElement js_addChild(Object[] args)
	{
		if (args == null || args.length == 0)
		{
			return null;
		}
		else
		{
			if (args.length == 2 && args[0] instanceof String)
			{
				Element e = new Element((String) args[0]);
				// The text argument is converted through the provider helper, so non-string values
				// are accepted.
				e.setText(XMLProvider.createStringFromArg(args[1]));
				// addContent returns this same element, so the reassignment keeps the field
				// unchanged.
				this.element = this.element.addContent(e);
				return new XMLElement(this.provider, e);
			}
			else if (args.length == 3 && args[2] instanceof Number)
			{
				Element e = new Element((String) args[0]);
				e.setText(XMLProvider.createStringFromArg(args[1]));
				// Script indexes are one-based: an index of 1 inserts at content position 0.
				this.element = this.element.addContent(((Number) args[2]).intValue() - 1, e);
				return new XMLElement(this.provider, e);
			}
			else if (args.length == 1 && args[0] instanceof XMLElement)
			{
				XMLElement e = (XMLElement) args[0];
				this.element = this.element.addContent(e.element);
				return e;
			}
			else if (args.length == 2 && args[0] instanceof XMLElement && args[1] instanceof Number)
			{
				XMLElement e = (XMLElement) args[0];
				this.element = this.element.addContent(((Number) args[1]).intValue() - 1, e.element);
				return e;
			}
			else if (args.length == 1 && args[0] instanceof String)
			{
				Element e = new Element((String) args[0]);
				this.element = this.element.addContent(e);
				return new XMLElement(this.provider, e);
			}
			else
			{
				return null;
			}
		}
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_addnamespaceDeclaration
	 */
	public void js_addNamespaceDeclaration(Object[] args)
	{
		if (args == null || args.length == 0)
		{
			return;
		}

		String prefix = null;
		String uri = null;

		Namespace ns = null;

		if (args.length == 1 && args[0] instanceof XMLNamespace)
		{
			ns = ((XMLNamespace) args[0]).getJdomNamespace();
		}
		else if (args.length >= 1 && args[0] instanceof String && !(args.length == 2 && args[1] instanceof String))
		{
			uri = (String) args[0];
			ns = Namespace.getNamespace(uri);
		}
		else if (args.length == 2 && args[0] instanceof String && args[1] instanceof String)
		{
			uri = (String) args[0];
			prefix = (String) args[1];
			ns = Namespace.getNamespace(prefix, uri);
		}
		else
		{
			return;
		}

		this.element.addNamespaceDeclaration(ns);
	}

	/**
	 * Adds a processing instruction via a supplied keyword and data in the form of a String[][] array.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_addProcessingInstruction
	 * @return XMLProcessingInstruction
	 */
	public XMLProcessingInstruction js_addProcessingInstruction(Object[] args)
	{
		if (args == null || args.length == 0)
		{
			return null;
		}

		if (args.length == 1 && args[0] instanceof XMLProcessingInstruction)
		{
			return addProcessingInstruction((XMLProcessingInstruction) args[0]);
		}
		else if (args.length == 1 && args[0] instanceof String)
		{
			return addProcessingInstruction((String) args[0]);
		}
		else if (args.length == 2 && args[0] instanceof String && args[1] instanceof Object[])
		{
			Object[] pairs = (Object[]) args[1];
			// Each entry should be a [name, value] pair. Other entries leave a pair of nulls in
			// data.
			String[][] data = new String[pairs.length][2];
			for (int i = 0; i < pairs.length; i++)
			{
				Object entry = pairs[i];
				if (entry instanceof Object[])
				{
					data[i][0] = ((Object[]) entry)[0].toString();
					data[i][1] = ((Object[]) entry)[1].toString();
				}
				else
				{
					data[i] = new String[2];
				}
			}
			return addProcessingInstruction((String) args[0], data);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Adds text to this element. If there are other elements or content in the element, this is
	 * appended to the content.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_addText
	 */
	@SuppressWarnings("unchecked")
	public void js_addText(Object text)
	{
		String value = XMLProvider.createStringFromArg(text);
		// Appends a text node after existing content instead of replacing it.
		this.element = this.element.addContent(value);
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_attachRecordData
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public void js_attachRecordData(IRecord record)
	{
		// Writes one element per column directly under the target, without record, data or key
		// wrappers.
		ArrayList<String> columnNames = this.provider.getColumnNames(record);
		attachRecordData(record, this.element, columnNames);
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_attachRecordData
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public void js_attachRecordData(IRecord record, XMLElement attachTo)
	{
		ArrayList<String> columnNames = this.provider.getColumnNames(record);
		attachRecordData(record, attachTo.element, columnNames);
	}

	/**
	 * Attach all the data of all related records to this element (both direct and indirect).
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_attachRelationData
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public void js_attachRelationData(IRecord record, Object[] relationNames)
	{
		attachRelationData(record, relationNames, this.element);
	}

	/**
	 * See previous js_attachRelationData documentation.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_attachRelationData
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public void js_attachRelationData(IRecord record, Object[] relationNames, XMLElement attachTo)
	{
		attachRelationData(record, relationNames, attachTo.element);
	}

	/**
	 * Gets a deep clone of this element.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_clone
	 */
	public XMLElement js_clone()
	{
		// JDOM clones are detached, so the copy has no parent and can be added elsewhere.
		Element e = (Element) this.element.clone();
		return new XMLElement(this.provider, e);
	}

	/**
	 * Gets an array of other namespaces for this element. A null is returned if no namespace
	 * declarations are present.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getAdditionalNamespaces
	 */
	@SuppressWarnings("unchecked")
	public XMLNamespace[] js_getAdditionalNamespaces()
	{
		// check to see whether there are any!
		if (this.element.getAdditionalNamespaces().size() > 0)
		{
			ArrayList results = new ArrayList();
			Iterator iter = this.element.getAdditionalNamespaces().iterator();
			while (iter.hasNext())
			{
				Namespace ns = (Namespace) iter.next();
				results.add(new XMLNamespace(ns));
			}
			XMLNamespace[] resultElements = new XMLNamespace[results.size()];
			resultElements = (XMLNamespace[]) results.toArray(resultElements);
			return resultElements;
		}
		else
		{
			return null;
		}
	}

	/**
	 * returns the element as string. first parameter allows to prettyprint the document and the second one sets the encoding.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getAsText
	 */
	public String js_getAsText(Object[] args)
	{
		// A null args array throws. No arguments means pretty output in UTF-8.
		if (args.length == 0)
		{
			return getAsText(true, null);
		}
		else if (args.length == 1 && args[0] instanceof Boolean)
		{
			return getAsText(((Boolean) args[0]).booleanValue(), null);
		}
		else if (args.length == 2 && args[0] instanceof Boolean && args[1] instanceof String)
		{
			return getAsText(((Boolean) args[0]).booleanValue(), (String) args[1]);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets the JDOM Attribute that matches the given name. If no namespace is provided,
	 * Namespace.NO_NAMESPACE is used.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getattribute
	 */
	public XMLAttribute js_getAttribute(Object[] args)
	{
		// A first argument that is not a String gives null. A second argument that is not a
		// namespace falls back to the lookup without a namespace.
		if (args == null || args.length == 0 || !(args[0] instanceof String))
		{
			return null;
		}

		String name = (String) args[0];

		if (args.length == 2 && args[1] instanceof XMLNamespace)
		{
			XMLNamespace ns = (XMLNamespace) args[1];
			return this.getAttribute(name, ns);
		}
		else
		{
			return this.getAttribute(name);
		}
	}

	/**
	 * Gets all Attributes of this element.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getattributes
	 */
	@SuppressWarnings("unchecked")
	public XMLAttribute[] js_getAttributes()
	{
		ArrayList results = new ArrayList();
		Iterator iter = this.element.getAttributes().iterator();
		while (iter.hasNext())
		{
			XMLAttribute attr = new XMLAttribute(this.provider, (Attribute) iter.next());
			results.add(attr);
		}
		XMLAttribute[] resultElements = new XMLAttribute[results.size()];
		resultElements = (XMLAttribute[]) results.toArray(resultElements);
		return resultElements;
	}

	/**
	 * Gets the value of an Attribute of this element.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getattributevalue
	 */
	public String js_getAttributeValue(String name)
	{
		return this.element.getAttributeValue(name);
	}

	/**
	 * Gets the value of an Attribute of this element that matches the given name and namespace.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getattributevalue
	 */
	public String js_getAttributeValue(String name, XMLNamespace namespace)
	{
		Namespace ns = namespace.getJdomNamespace();
		return this.element.getAttributeValue(name, ns);
	}

	/**
	 * Gets the CDATA sections of the element as an XMLCdata Array, which is empty if no CDATA is attached.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getCDATA
	 * @return XMLCdata[]
	 */
	@SuppressWarnings("unchecked")
	public XMLCdata[] js_getCDATA()
	{
		// Only direct CDATA children are returned, not nested ones. The result is an empty array
		// when there are none.
		Filter filter = new ContentFilter(ContentFilter.CDATA);
		List<CDATA> content = this.element.getContent(filter);
		ArrayList<XMLCdata> results = new ArrayList<XMLCdata>();
		Iterator iter = content.listIterator();
		while (iter.hasNext())
		{
			XMLCdata cdata = new XMLCdata((CDATA) iter.next());
			results.add(cdata);
		}
		XMLCdata[] retval = new XMLCdata[results.size()];
		return results.toArray(retval);
	}

	/**
	 * Gets the childTag Element that matches the given name. If no namespace is provided, it matches the
	 * element with no namespace or the default one.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getChild
	 */
	public XMLElement js_getChild(String name)
	{
		// Looks up the child twice. Both lookups return the first child with that name.
		if (this.element.getChild(name)==null)
		{
			return null;
		}
		else
		{
			return new XMLElement(this.provider, this.element.getChild(name));
		}
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getChild
	 */
	public XMLElement js_getChild(String name, XMLNamespace ns)
	{
		if (this.element.getChild(name, ns.getJdomNamespace())==null)
		{
			return null;
		}
		else
		{
			return new XMLElement(this.provider, this.element.getChild(name, ns.getJdomNamespace()));
		}
	}

	/**
	 * Returns ALL children of the element (regardless of their names). NULL is returned if no children are present.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getChild
	 */
	@SuppressWarnings("unchecked")
	public XMLElement[] js_getChildren()
	{
		List children = this.element.getChildren();
		// Returns null, not an empty array, when there are no element children. The named
		// overloads return empty arrays instead.
		if (children.size() == 0)
		{
			return null;
		}
		else
		{
			ArrayList results = new ArrayList();
			Iterator iter = children.listIterator();
			while (iter.hasNext())
			{
				XMLElement child = new XMLElement(this.provider, (Element) iter.next());
				results.add(child);
			}
			return createElementsArrayFromArrayList(results);
		}
	}

	/**
	 * Gets an Array of all the children elements of the given childTag within the parent element.
	 * If no name is provided, it matches all children of the parent element.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getChildren
	 */
	@SuppressWarnings("unchecked")
	public XMLElement[] js_getChildren(String name)
	{
		ArrayList results = new ArrayList();
		Iterator iter = this.element.getChildren(name).iterator();
		while (iter.hasNext())
		{
			XMLElement element = new XMLElement(this.provider, (Element) iter.next());
			results.add(element);
		}
		return createElementsArrayFromArrayList(results);
	}

	public XMLElement[] js_getChildren(String name, XMLNamespace ns)
	{
		ArrayList results = new ArrayList();
		Iterator iter = this.element.getChildren(name, ns.getJdomNamespace()).iterator();
		while (iter.hasNext())
		{
			XMLElement element = new XMLElement(this.provider, (Element) iter.next());
			results.add(element);
		}
		return createElementsArrayFromArrayList(results);
	}

	/**
	 * Gets the content of the element using different type filters.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getContent
	 */
	@SuppressWarnings("unchecked")
	public Object[] js_getContent(boolean includeElements, boolean includeText, boolean includeComments, boolean includeCDATA)
	{
		// Starts with every content type hidden, then shows only the requested ones.
		ContentFilter filter = new ContentFilter(false);
		filter.setElementVisible(includeElements);
		filter.setTextVisible(includeText);
		filter.setCommentVisible(includeComments);
		filter.setCDATAVisible(includeCDATA);
		ArrayList results = new ArrayList();
		// Descendants of all levels are returned, not just direct children.
		Iterator iter = this.element.getDescendants(filter);
		while (iter.hasNext())
		{
			Object item = iter.next();
			Object addToArray;
			if (item instanceof Element)
			{
				addToArray = new XMLElement(this.provider, (Element) item);
			}
			else if (item instanceof Text)
			{
				Text textToAdd = (Text) item;
				// Text and comments are returned as plain strings, while elements and CDATA are
				// wrapped.
				addToArray = textToAdd.getText();
			}
			else if (item instanceof Comment)
			{
				Comment commentToAdd = (Comment) item;
				addToArray = commentToAdd.getText();
			}
			else if (item instanceof CDATA)
			{
				CDATA cdataToAdd = (CDATA) item;
				addToArray = new XMLCdata(cdataToAdd);
			}
			else
			{
				addToArray = null;
			}


			if (addToArray != null)
			{
				results.add(addToArray);
			}
		}
		Object[] retval = new Object[results.size()];
		return results.toArray(retval);
	}

	/**
	 * Gets an Array of all elements nested within this element. If a name is provided, only descendants with the given name will be returned.
	 *
	 * @see com.norsania.plugin.xml.XMLElement#getDescendants(String)
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getDescendants
	 */
	public XMLElement[] js_getDescendants(Object[] args)
	{
		if (args == null || args.length == 0)
		{
			return getAllDescendants();
		}
		else if (args[0] instanceof String)
		{
			return getDescendants(args[0].toString());
		}
		else
		{
			return null;
		}
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getName
	 */
	public String js_getName()
	{
		// Cached in the name field, which is refreshed on every read.
		this.name = this.element.getName();
		return this.name;
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getNamespace
	 */
	public XMLNamespace js_getNamespace()
	{
		Namespace ns = this.element.getNamespace();
		if (ns != null)
		{
			return new XMLNamespace(ns);
		}
		else
		{
			return null;
		}
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getParent
	 */
	public Object js_getParent()
	{
		Object tmp = this.element.getParent();
		if (tmp instanceof Document)
		{
			return new XMLDocument(this.provider, (Document) tmp);
		}
		else if (tmp instanceof Element)
		{
			return new XMLElement(this.provider, (Element) tmp);
		}
		else
		{
			return null;
		}
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getQualifiedName
	 */
	public String js_getQualifiedName()
	{
		return this.element.getQualifiedName();
	}

	/**
	 * gets the record data out of the XML dataset
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getRecordData
	 * @deprecated
	 */
	@Deprecated
	public Object[] js_getRecordData()
	{
		// Looks for a record format element under the document root. A detached element has no
		// document, so no format element is found.
		Document doc = this.element.getDocument();
		Element format = (doc == null) ? null : doc.getRootElement().getChild(XMLRecordDescription.recordFormat);
		if (format == null) //automatically creates a format element if none is defined
		{
			// Falls back to the formatter's own parameters when the document has no format
			// element.
			format = this.recordFormat.js_getParamsAsXMLElement().element;

		}
		XMLElement formatter = new XMLElement(this.provider, format);
		return js_getRecordData(formatter);
	}

	/**
	 * gets the record data out of the XML dataset
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getRecordData
	 * @deprecated
	 */
	@Deprecated
	public Object[] js_getRecordData(XMLElement format)
	{
		Object[] data = this.recordFormat.js_getRecordObject(this, format);
		return data;
	}

	/**
	 * An overwritable method to get the "record" elements from a startElement
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getRecordElements
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("unchecked")
	public XMLElement[] js_getRecordElements(XMLElement start)
	{
		ArrayList results = new ArrayList();
		// Every direct child is cast to Element. Only those whose name is the record tag are kept.
		Iterator iter = start.element.getChildren().listIterator();
		while (iter.hasNext())
		{
			Element record = (Element) iter.next();
			if (record.getName().equals(XMLRecordDescription.recordTagName))
			{
				results.add(new XMLElement(this.provider, record));
			}
		}
		XMLElement[] resultElements = new XMLElement[results.size()];
		resultElements = (XMLElement[]) results.toArray(resultElements);
		return resultElements;
	}

	/**
	 * gets the RecordFormat of the Element belonging to elements with record tagname
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getRecordFormat
	 * @deprecated
	 */
	@Deprecated
	public RecordFormatter js_getRecordFormat()
	{
		return this.recordFormat;
	}
	
	/**
	 * gets the Records of a given relation name.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getRecordsFromRelation
	 * @deprecated
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public XMLElement[] js_getRecordsFromRelation(String relationName)
	{
		XMLElement[] result = (XMLElement[]) null;
		Iterator iter = this.element.getChildren(XMLRecordDescription.relationTagName).iterator();
		while (iter.hasNext())
		{
			Element singleRelation = (Element) iter.next();
			// Relation names match case-insensitively and only the first match is used. The result
			// is null when nothing matches.
			if (singleRelation.getAttribute("name").getValue().equalsIgnoreCase(relationName))
			{
				result = js_getRecordElements(new XMLElement(this.provider, singleRelation));
				break;
			}
		}
		return result;
	}

	/**
	 * Gets all relation names from a record.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getRelationsFromRecord
	 * @deprecated
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public String[][] js_getRelationsFromRecord()
	{
		ArrayList results = new ArrayList();
		Iterator iter = this.element.getChildren(XMLRecordDescription.relationTagName).iterator();
		while (iter.hasNext())
		{
			String[] relation = new String[2];
			Element e = (Element) iter.next();
			// Each relation element must carry both "name" and "table" attributes, or this throws.
			relation[0] = e.getAttribute("name").getValue();
			relation[1] = e.getAttribute("table").getValue();
			results.add(relation);
		}
		String[][] stringResults = new String[results.size()][];
		stringResults = (String[][]) results.toArray(stringResults);
		return stringResults;
	}

	/**
	 * returns number of children of the element. children could be collection of other element types!
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getSize
	 */
	public int js_getSize()
	{
		// Counts every content node, including text and comments, not only elements.
		return this.element.getContentSize();
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getText
	 */
	public Object js_getText()
	{
		// Returns only direct text, and caches it in the text field.
		this.text = this.element.getText();
		return this.text;
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getText
	 */
	public String js_getTextNormalize()
	{
		return this.element.getTextNormalize();
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getText
	 */
	public String js_getTextTrim()
	{
		return this.element.getTextTrim();
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_getValue
	 */
	public String js_getValue()
	{
		return this.element.getValue();
	}

	/**
	 * Get the index of the supplied element in the content list, or -1 if not a child of this parent.
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_indexOf
	 */
	public int js_indexOf(XMLElement child)
	{
		if (child == null)
		{
			return -1;
		}
		else
		{
			// Returns the position among all content nodes, so text nodes count toward the index.
			return this.element.indexOf(child.getJdomElement());
		}
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_isAncestor
	 */
	public boolean js_isAncestor(XMLElement element)
	{
		return this.element.isAncestor(element.element);
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_isRootElement
	 */
	public boolean js_isRootElement()
	{
		return this.element.isRootElement();
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_removeAttribute
	 */
	public boolean js_removeAttribute(Object[] input)
	{
		if (input == null)
		{
			return false;
		}
		else if (input[0] instanceof String)
		{
			return this.removeAttribute((String) input[0]);
		}
		else if (input[0] instanceof XMLAttribute || input[0] instanceof Attribute)
		{
			return this.removeAttribute((XMLAttribute) input[0]);
		}
		else
		{
			return false;
		}
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_removeChild
	 */
	public boolean js_removeChild(String name)
	{
		return this.element.removeChild(name);
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_removeChild
	 */
	public boolean js_removeChild(String name, XMLNamespace ns)
	{
		return this.element.removeChild(name, ns.getJdomNamespace());
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_removeChildren
	 */
	public boolean js_removeChildren(String name)
	{
		return this.element.removeChildren(name);
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_removeChildren
	 */
	public boolean js_removeChildren(String name, XMLNamespace ns)
	{
		return this.element.removeChildren(name, ns.getJdomNamespace());
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_removenamespaceDeclaration
	 */
	public void js_removeNamespaceDeclaration(XMLNamespace namespace)
	{
		this.element.removeNamespaceDeclaration(namespace.getJdomNamespace());
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_setName
	 */
	public void js_setName(String input)
	{
		this.name = input;
		this.element.setName(input);
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_setnamespace
	 */
	public void js_setNamespace(Object[] args)
	{
		if (args == null || args.length == 0)
		{
			return;
		}

		String prefix = null;
		String uri = null;
		Namespace ns = null;

		if (args.length == 1 && args[0] instanceof XMLNamespace)
		{
			ns = ((XMLNamespace) args[0]).getJdomNamespace();
		}
		else if (args.length >= 1 && args[0] instanceof String && !(args.length == 2 && args[1] instanceof String))
		{
			uri = (String) args[0];
			ns = Namespace.getNamespace(uri);
		}
		else if (args.length == 2 && args[0] instanceof String && args[1] instanceof String)
		{
			uri = (String) args[0];
			prefix = (String) args[1];
			ns = Namespace.getNamespace(prefix, uri);
		}
		else
		{
			return;
		}

		this.element.setNamespace(ns);
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_setnamespace
	 */
	public void js_setNamespace(XMLNamespace namespace)
	{
		this.element.setNamespace(namespace.getJdomNamespace());
	}

	/**
	 * allows to set the recordFormat of an element
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_setRecordFormat
	 */
	public void js_setRecordFormat(RecordFormatter input)
	{
		// Null is ignored, so the element always keeps a formatter once one is set.
		if (input !=null)
		{
			this.recordFormat = input;
		}
	}

	/**
	 * @sameas com.norsania.plugin.xml.XMLElement#js_setText
	 */
	public void js_setText(Object input)
	{
		// The text field and the element always receive the same converted value.
		String value = XMLProvider.createStringFromArg(input);
		this.text = value;
		this.element.setText(value);
	}

	/**
	 * Removes the Attribute with the given name (if present).
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_removeattribute
	 */
	private boolean removeAttribute(String name)
	{
		return this.element.removeAttribute(name);
	}

	/**
	 * Removes the given Attribute (if present).
	 *
	 * @sameas com.norsania.plugin.xml.XMLElement#js_removeattribute
	 */
	private boolean removeAttribute(XMLAttribute attribute)
	{
		return this.element.removeAttribute(attribute.attribute);
	}

	@Override
	public String toString()
	{
		String output = "[XMLElement: <" + this.js_getQualifiedName();

		// Shows the namespace part only when the element has a namespace URI.
		if (this.element.getNamespaceURI() != "")
		{
			output = output + " [Namespace: " + this.element.getNamespaceURI() + "]";
		}

			// Always written in self-closing form, whatever content the element holds.
			output = output + "/>]";

		return output;
	}
}
