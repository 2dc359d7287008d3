package com.norsania.plugin.xml;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.persistence.ITable;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Comment;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.ProcessingInstruction;
import org.jdom.Text;
import org.jdom.filter.ContentFilter;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.XSLTransformer;
import org.jdom.xpath.XPath;

public class XMLDocument implements IScriptObject {

	private static final long serialVersionUID = 6415781520191566044L;

	private Document doc;
	private ArrayList<String> columnNames;
	private ArrayList<String> calcNames;
	private XMLProvider provider;
	private DocType docType;
	private String encoding = "ISO-8859-1";
	private boolean expandEmptyElements;
	private boolean includeCalcs = false; // default = don't include
	private String lastValidationError = null;
	private boolean pretty = true;
	private RecordFormatter recordFormat;

	public XMLDocument() {
	}

	/**
	  *  @sameas plugins.XML.XMLDocument
	  */
	public XMLDocument(XMLProvider provider) {
		this.provider = provider;
		this.recordFormat = new RecordFormatter(provider);
		doc = new Document();
	}

	/**
	 * @sameas plugins.XML.XMLDocument()
	 * 
	 * Creates a new XMLDocument with the supplied document as content.
	 * 
	 * @param doc The JDOM document that should be used as content.
	 */
	public XMLDocument(XMLProvider provider, Document doc) {
		this.provider = provider;
		this.recordFormat = new RecordFormatter(provider);
		this.doc = doc;
	}

	/**
	 *  @sameas plugins.XML.XMLDocument()
	 */
	public XMLDocument(XMLProvider provider, Element root) {
		this.provider = provider;
		this.recordFormat = new RecordFormatter(provider);
		doc = new Document(root);
	}

	/**
	 * @clonedesc plugins.XML.XMLDocument(String)
	 * @sameas plugins.XML.XMLDocument(String)
	 * 
	 * @param foundset a FoundSet the document should be filled with
	 * @param includeCalcs (optional) true to include calcs in the document
	 */
	public XMLDocument(XMLProvider provider, IFoundSet foundset, boolean includeCalcs) {
		this(provider, foundset, null, null, includeCalcs, false);
	}

	/**
	 * @clonedesc plugins.XML.XMLDocument(IFoundSet, String[])
	 * 
	 * @sameas plugins.XML.XMLDocument(String)
	 * @sameas plugins.XML.XMLDocument(IFoundSet, String[], RecordFormatter)
	 * 
	 * @param foundset a FoundSet the document should be filled with
	 * @param relationNames (optional) an Array of Strings with names of relations to walk
	 * @param includeCalcs (optional) true to include calcs in the document
	 */
	public XMLDocument(XMLProvider provider, IFoundSet foundset, Object[] relationNames, boolean includeCalcs) {
		this(provider, foundset, relationNames, null, includeCalcs, false);
	}

	/**
	  * @sameas plugins.XML.XMLDocument(IFoundset, String[], boolean)
	  *
	 * @param recordFormat a predefined RecordFormatter to format the data
	*/
	public XMLDocument(XMLProvider provider, IFoundSet foundset, Object[] relationNames, RecordFormatter recordFormat, boolean includeCalcs, boolean fullyExpandRelations) {
		this.provider = provider;	   
		this.recordFormat = new RecordFormatter(provider);
		this.doc = new Document();
		this.includeCalcs = includeCalcs;
		
		attachFoundSet(foundset, relationNames, recordFormat, false, fullyExpandRelations);
	}

	public XMLDocument(XMLProvider provider, IFoundSet foundset, Object[] relationNames, RecordFormatter recordFormat, boolean includeCalcs, boolean expandRelations, boolean fullyExpandRelations) {
		this.provider = provider;	   
		this.recordFormat = new RecordFormatter(provider);
		this.doc = new Document();
		this.includeCalcs = includeCalcs;
		
		attachFoundSet(foundset, relationNames, recordFormat, expandRelations, fullyExpandRelations);
	}

	/**
	  * @sameas plugins.XML.XMLDocument(IFoundset, String[], boolean)
	  *
	 * @param recordFormat a predefined RecordFormatter to format the data
	 * @param relationNames (optional) an Array of Strings with names of relations to walk
	 * @param includeCalcs (optional) true to include calcs in the document
	*/
	public XMLDocument(XMLProvider provider, IFoundSet foundset, Object[] relationNames, RecordFormatter recordFormat, boolean includeCalcs, boolean expandRelations, boolean fullyExpandRelations, ArrayList<String> columnNames, ArrayList<String> calcNames) {
		this.provider = provider;	   
		this.recordFormat = new RecordFormatter(provider);
		this.doc = new Document();
		this.includeCalcs = includeCalcs;
		this.columnNames = columnNames;
		this.calcNames = calcNames;
		
		attachFoundSet(foundset, relationNames, recordFormat, expandRelations, fullyExpandRelations);
	}

	/**
	  *@sameas plugins.XML.XMLDocument(IFoundset, String[], boolean)
	*/
	public XMLDocument(XMLProvider provider, IFoundSet foundset, RecordFormatter formatter, boolean includeCalcs) {
		this(provider, foundset, null, formatter, includeCalcs, false);
	}
	
	/**
	  * @sameas plugins.XML.XMLDocument(String)
	  * 
	  * @param record a Record the document should be filled with
	  * @param includeCalcs (optional) true to include calcs in the document
	  */
	public XMLDocument(XMLProvider provider, IRecord record, boolean includeCalcs) {
		this(provider, record, null, null, includeCalcs, false, false);
	}

	/**
	  * @clonedesc plugins.XML.XMLDocument(IRecord, String[])
	  *
	  * @sameas plugins.XML.XMLDocument(String)
	  * @sameas plugins.XML.XMLDocument(IRecord, String[], RecordFormatter)
	  *
	  * @param record a Record the document should be filled with
	  * @param relationNames (optional) an Array of Strings with names of relations to walk
	  * @param includeCalcs (optional) true to include calcs in the document
	  */
	public XMLDocument(XMLProvider provider, IRecord record, Object[] relationNames, boolean includeCalcs) {
		this(provider, record, relationNames, null, includeCalcs);
	}

	/**
	  * @sameas plugins.XML.XMLDocument(IFoundset, String[], boolean)
	  *
	  * @param recordFormat a predefined RecordFormatter to format the data
	  */
	public XMLDocument(XMLProvider provider, IRecord record, Object[] relationNames, RecordFormatter recordFormat, boolean includeCalcs) {
		this(provider, record, relationNames, recordFormat, includeCalcs, false, false);
	}

	/**
	  * @sameas plugins.XML.XMLDocument(IFoundset, String[], boolean)
	  *
	  * @param recordFormat a predefined RecordFormatter to format the data
	  * @param relationNames (optional) an Array of Strings with names of relations to walk
	  * @param includeCalcs (optional) true to include calcs in the document
	  */
	public XMLDocument(XMLProvider provider, IRecord record, Object[] relationNames, RecordFormatter recordFormat, boolean includeCalcs, boolean expandRelations, boolean fullyExpandRelations) {
		this.provider = provider;	   
		this.recordFormat = new RecordFormatter(provider);
		this.doc = new Document();
		this.includeCalcs = includeCalcs;
		
		// The field is set here as well as inside attachRecord. Either assignment alone yields the
		// same formatter.
		if (recordFormat != null) this.recordFormat = recordFormat;
		
		attachRecord(record, relationNames, recordFormat, expandRelations, fullyExpandRelations);
	}

	/**
	  * @sameas plugins.XML.XMLDocument(IFoundset, boolean)
	  *
	  * @param recordFormat a predefined RecordFormatter to format the data
	  */
	public XMLDocument(XMLProvider provider, IRecord record, RecordFormatter recordFormat, boolean includeCalcs) {
		this(provider, record, null, recordFormat, includeCalcs);
	}
	
	/**
	 * @clonedesc plugins.XML.js_getAsText()
	 * 
	 * @sampleas js_getAsText()
	 *
	 * If text starts with "http://" the document is loaded from that URL. If
	 * the text starts with "<?xml" the xml parsing starts with the text.
	 * Otherwise, the providec String is treated as filename and the document is
	 * loaded from that file on the filesystem.
	 * 
	 * @param args the xml text or filename to load
	 */
	public XMLDocument(XMLProvider provider, String args) {
		this.provider = provider;	   
		this.recordFormat = new RecordFormatter(provider);
			
		// A null or empty argument returns before doc is assigned, so doc stays null and every
		// later call that touches doc fails with a NullPointerException.
		if ((args == null) || (args.length() == 0)){
			return;
		}
		
		// Dispatch is on the prefix, so an argument matching neither prefix, such as "a.xml", is
		// loaded as a file.
		if (args.startsWith("http://")) {
			// Each branch first installs an empty Document so that doc is non-null even when the
			// load below fails. On failure, only lastValidationError records the cause.
			doc = new Document();
			getFromUrl(args);
		} else if (args.startsWith("<?xml")) {
			doc = new Document();
			getFromText(args);
		} else {
			doc = new Document();
			getFromFile(new File(args));
		}

	}

	/**
	 *  @sameas plugins.XML.XMLDocument(XMLDocument)
	 */
	public XMLDocument(XMLProvider provider, XMLDocument doc) {
		this.provider = provider;	   
		this.recordFormat = new RecordFormatter(provider);
		// The JDOM document is shared, not copied, so changes through either wrapper are visible
		// in both.
		this.doc = doc.doc;
	}

	/**
	 * @sameas plugins.XML.XMLDocument()
	 * 
	 * Creates a new XMLDocument with the supplied XMLElement as root element.
	 * 
	 * @param root the root element of the XML document
	 */
	public XMLDocument(XMLProvider provider, XMLElement root) {
		this.provider = provider;
		this.recordFormat = new RecordFormatter(provider);
		doc = new Document(root.getJdomElement());
	}

	private void addComment(int index, String comment) {
		doc.addContent(index, new Comment(comment));
	}

	/**
	  * @clonedesc plugins.XML.js_addElement(XMLElement)
	  *
	  * @sampleas js_addElement(XMLElement)
	  * @sampleas js_addElement(String)
	  * 
	  * @see plugins.XML.XMLDocument#addElement(XMLElement)
	  *
	  * @param element
	  */
	private void addElement(XMLElement element) {
		// When a root exists, the element goes under the root. Otherwise it becomes the root
		// itself, because a Document may hold only one root element.
		if (doc.hasRootElement()) {
			Element root = doc.getRootElement();
			root.addContent(element.getJdomElement());
		} else {
			doc = doc.addContent(element.getJdomElement());
		}
	}

	/**
	  * @clonedesc plugins.XML.js_addElement(XMLElement, int)
	  *
	  * @sampleas js_addElement(XMLElement)
	  * @sampleas js_addElement(String)
	  * 
	  * @see plugins.XML.XMLDocument#addElement(XMLElement, int)
	  *
	  * @param element
	  * @param index
	  */
	private void addElement(XMLElement element, Integer index) {
		if (doc.hasRootElement()) {
			Element root = doc.getRootElement();
			root.addContent(index, element.getJdomElement());
		} else {
			doc = doc.addContent(index, element.getJdomElement());
		}
	}

	/**
	 * @clonedesc plugins.XML.js_addProcessingInstruction(String)
	 * 
	 * @sampleas js_addProcessingInstruction(String, String[][])
	 * 
	 * @see plugins.XML.XMLDocument#addProcessingInstruction(String)
	 * 
	 * @param keyword
	 * @return
	 */
	public XMLProcessingInstruction addProcessingInstruction(String keyword){
		XMLProcessingInstruction pi = new XMLProcessingInstruction(keyword);
		doc.addContent(pi.getProcessingInstruction());

		return pi;
	}
	
	/**
	 * @clonedesc plugins.XML.js_addProcessingInstruction(String, String[][])
	 * 
	 * @sampleas js_addProcessingInstruction(String, String[][])
	 * 
	 * @see plugins.XML.XMLDocument#addProcessingInstruction(String, String[][])
	 * 
	 * @param keyword
	 * @param data
	 * @return
	 */
	public XMLProcessingInstruction addProcessingInstruction(String keyword, String[][] data){
		XMLProcessingInstruction pi = new XMLProcessingInstruction(keyword, data);
		doc.addContent(pi.getProcessingInstruction());

		return pi;
	}
	
	/**
	 * @clonedesc plugins.XML.js_addProcessingInstruction(XMLProcessingInstruction)
	 * 
	 * @sampleas js_addProcessingInstruction(String, String[][])
	 * 
	 * @see plugins.XML.XMLDocument#addProcessingInstruction(XMLProcessingInstruction)
	 * 
	 * @param pi
	 * @return
	 */
	public XMLProcessingInstruction addProcessingInstruction(XMLProcessingInstruction pi){
		doc.addContent(pi.getProcessingInstruction());
		
		return pi;
	}

	/**
	  * Fills this XMLDoc using a foundset and formats the output using the specified RecordFormatter.
	*/
	private void attachFoundSet(IFoundSet foundset, Object[] relations, RecordFormatter recordFormat, boolean expandRelations, boolean fullyExpandRelations) {
		// A supplied formatter replaces the instance one. A null argument keeps the current one,
		// so js_attachFoundSet can pass the field itself.
		if (recordFormat != null) this.recordFormat = recordFormat;
		ITable table = this.provider._iServoyUtils.getTable(foundset);
		
		Element root = new Element(XMLRecordDescription.js_getTableTagName());
		root.setAttribute(new Attribute("name", table.getName()));
		root.setAttribute(new Attribute(XMLRecordDescription.serverTagName, table.getServerName()));
		
		String tableType;
		
		// Table types 0, 1 and 2 map to TABLE, VIEW and ALIAS. Any other value is written as
		// TABLE, so the attribute is always set.
		switch (table.getTableType()) {
		
			case 0: {
				tableType = "TABLE";
				break;
			}
			case 1: {
				tableType = "VIEW";
				break;
			}
			case 2: {
				tableType = "ALIAS";
				break;
			}
			default: {
				tableType = "TABLE";
				break;
			}
		}
		
		root.setAttribute(new Attribute(XMLRecordDescription.tableType, tableType));
		
		Element data = new Element(XMLRecordDescription.js_getDataTagName());
		
		XMLElement format = this.recordFormat.js_getParamsAsXMLElement();
		root.addContent(format.getJdomElement());
		
		// Column names are read from the first record only and then reused for all records, so
		// every record element shares the first record's column list. An empty foundset leaves
		// both name lists unset and yields an empty data element.
		for (int i = 0; i < foundset.getSize(); i++) {
			
			IRecord record = foundset.getRecord(i);
			
			if (this.columnNames == null) {
				this.columnNames = this.provider.getColumnNames(record);
			}
			// Calc names are only looked up when calcs are included. They are derived against the
			// column list just fixed, so that list must be set first.
			if (this.includeCalcs && (this.calcNames == null)) {
				this.calcNames = this.provider.getCalcNames(record, this.columnNames);
			}
			
			// Without relations the plain XMLElement constructor is used, and it receives no
			// includeCalcs or expand flags. Those flags take effect only when relations are given.
			if (relations == null) {
				XMLElement dataElement = new XMLElement(this.provider, record, this.recordFormat, this.columnNames, this.calcNames);
						data.addContent(dataElement.getJdomElement());
			} else {				
				XMLElement dataElement = new XMLElement(this.provider, record, relations, this.recordFormat, this.columnNames, this.calcNames, this.includeCalcs, expandRelations, fullyExpandRelations);
						data.addContent(dataElement.getJdomElement());
			}
		}
		
		root.addContent(data);
		// doc.addContent appends the root. If the document already has a root element, JDOM
		// rejects a second one, so attaching works only on a document without a root.
		doc.addContent(root);
		
	}

	/**
	  * Fills this XMLDoc using a Record and formats the output using the specified RecordFormatter.
	*/
	private void attachRecord(IRecord record, Object[] relationNames, RecordFormatter recordFormat, boolean expandRelations, boolean fullyExpandRelations) {
		if (recordFormat != null) this.recordFormat = recordFormat;
		ITable table = this.provider._iServoyUtils.getTable(record);
		
		// Unlike attachFoundSet, the root here uses the literal tag "table" and carries no server
		// or table-type attribute.
		Element root = new Element("table");
		root.setAttribute(new Attribute("name", table.getName()));
		
		// This overwrites the millisecond date pattern on the active formatter, including a
		// formatter supplied by the caller, before its parameters are written into the document.
		this.recordFormat.js_setDateTimeMilliseconds("dd.MM.yyyy HH:mm:ss.SSS");
		XMLElement format = this.recordFormat.js_getParamsAsXMLElement();
		root.addContent(format.getJdomElement());
		
		Element data = new Element(XMLRecordDescription.dataTagName);
	
		// Column and calc names are always computed fresh from this record. Names stored on the
		// instance by a constructor are ignored here.
		ArrayList<String> columnNames = this.provider.getColumnNames(record);
		ArrayList<String> calcNames = null;
		if (this.includeCalcs) calcNames = this.provider.getCalcNames(record, columnNames);
		
		if (relationNames == null) {
			data.addContent(new XMLElement(this.provider, record, this.recordFormat, columnNames, calcNames).getJdomElement());
		} else {
			data.addContent(new XMLElement(this.provider, record, relationNames, this.recordFormat, columnNames, calcNames).getJdomElement());
		}
		
		root.addContent(data);
		doc.addContent(root);
		
	}

	public Class<?>[] getAllReturnedTypes() {
		return null;
	}

	/**
	 * A non-null encoding passed here is kept on the instance, so it also applies to later calls
	 * that give none. Empty elements are always written expanded as <a></a>, including in pretty
	 * mode.
	 */
	private String getAsText(boolean prettyFormat, String encode) {
		
		XMLOutputter outputter = new XMLOutputter();
		Format format = outputter.getFormat();
		
		if (prettyFormat) {
			format = Format.getPrettyFormat();
		}
		
		if (encode != null) {
			encoding = encode;
		}
		
		format.setEncoding(encoding);
		this.expandEmptyElements = true;
		format.setExpandEmptyElements(this.expandEmptyElements);
		
		outputter.setFormat(format);
		return outputter.outputString(doc);
	}

	/**
	  * @clonedesc plugins.XML.js_getDocType()
	  *
	  * @return A ':org.jdom.DocType' object if found, null otherwise.
	  *
	  * @see plugins.XML.XMLDocument#getDocType()
	  */
	@Deprecated
	public DocType getDocType() {
		docType = doc.getDocType();
		return this.docType;
	}	

	/**
	  * @clonedesc plugins.XML.XMLDocument#getDocument()
	  *
	  * @return The underlying JDOM Document.
	  */
	public Document getDocument() {
		return this.doc;
	}

	/**
	*  Returns the elements selected by the XPath expression, optionally using the given namespace.
	*/
	public XMLElement[] getElementByXPath(String xpath, XMLNamespace namespace) {
		try {
			XPath path = XPath.newInstance(xpath);

			if (namespace != null) {
				path.addNamespace(namespace.getJdomNamespace());
			}
			
			ArrayList<XMLElement> results = new ArrayList<XMLElement>();

			// Only element nodes from the XPath result are kept. Attributes, text and other node
			// types are skipped.
			Iterator<?> iter = path.selectNodes(doc).iterator();
			while (iter.hasNext()) {
				Object e = iter.next();
				if (e instanceof Element) {
	                XMLElement node = new XMLElement(this.provider, (Element) e);
	                results.add(node);
                }
			}
			XMLElement[] resultElements = new XMLElement[results.size()];
			resultElements = results.toArray(resultElements);
			return resultElements;
		} catch (JDOMException e) {
			Debug.error(e);
			// An invalid expression is logged and yields null, not an empty array.
			return null;
		} 
	}

	private XMLElement[] getElements() {
		ArrayList<XMLElement> results = new ArrayList<XMLElement>();

		ContentFilter filter = new ContentFilter(false); // clear, no content
		filter.setElementVisible(true); // want to see elements
		Iterator<?> iter = this.doc.getDescendants(filter);
		
		while (iter.hasNext()) {
	        // The filter shows only elements, so the cast cannot fail. Results come in document
	        // order, depth-first.
	        Element el = (Element) iter.next();
	        results.add(new XMLElement(this.provider, el));
        }
		
		XMLElement[] elementResults = new XMLElement[results.size()];
		elementResults = results.toArray(elementResults);
		return elementResults;
	}

	private XMLElement[] getElementsByName(String name) {
		if (name == null) {
			// A null name yields null rather than an empty array.
			return null;
		}

		ElementFilter filter = new ElementFilter(name);
		ArrayList<XMLElement> results = new ArrayList<XMLElement>();
		Iterator<?> iter = this.doc.getDescendants(filter);
		
		while (iter.hasNext()) {
	        Object next = iter.next();
	        if (next instanceof Element) {
	        	Element e = (Element) next;
	        	XMLElement x = new XMLElement(this.provider, e);
	        	results.add(x);
	        }
        }
		
		XMLElement[] elementResults = new XMLElement[results.size()];
		elementResults = results.toArray(elementResults);
		return elementResults;
	}

	/**
	*  @clonedesc plugins.XML.XMLDocument(File)
	*/
	private void getFromFile( File file) {
		if (file != null) {
			this.lastValidationError = null;
			SAXBuilder builder = new SAXBuilder();
			builder.setValidation(false);
			// Entity resolution is configured after setValidation(false). The features are set on
			// the same builder either way, so this order has no effect on the result.
			configureEntityResolution(builder, true);
			try {
				doc = builder.build(file);
			} catch (JDOMException e) {
				this.lastValidationError = e.getMessage();
			} catch (IOException e) {
				Debug.error(e);
				this.lastValidationError = e.getMessage();
			}
		}
	}

	/**
	*  @clonedesc plugins.XML.XMLDocument(String)
	*/
	private void getFromText(String xml) {
		if (xml == null) {
			return;
		}

		this.lastValidationError = null;
		
		SAXBuilder builder = new SAXBuilder();
		configureEntityResolution(builder, true);
		
		try {
			doc = builder.build(new StringReader(xml));
		} catch (JDOMException e) {
			Debug.error(e);
			this.lastValidationError = e.getMessage();
		} catch (IOException e) {
			Debug.error(e);
			this.lastValidationError = e.getMessage();
		}
	}  

	/**
	*  @clonedesc plugins.XML.XMLDocument(URL)
	*/
	private void getFromUrl( String url) {
		if (url != null) {
			this.lastValidationError = null;
			SAXBuilder builder = new SAXBuilder();
			builder.setValidation(false);
			configureEntityResolution(builder, true);
			
			try {
				URL docUrl = new URL(url);
				doc = builder.build(docUrl);
			} catch (JDOMException e) {
				this.lastValidationError = e.getMessage();
			} catch (IOException e) {
				Debug.error(e);
				this.lastValidationError = e.getMessage();
			}
		}
	}

	/**
	 * External general and parameter entities are always switched off for every builder that
	 * passes through here. The third flag also stops the non-validating parser from fetching an
	 * external DTD. Validation passes false for it, so a DTD named in the document can still be
	 * loaded there.
	 */
	private static void configureEntityResolution(SAXBuilder builder, boolean skipExternalDtd) {
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		if (skipExternalDtd) {
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
	}

	public String[] getParameterNames(String methodName) {
		if (methodName == null) return null;

		if (methodName.equals("addComment")) return new String[] {"String comment", "[integer index]"};
		if (methodName.equals("addElement")) return new String[] {"XMLElement element/String name", "[String text]", "[int index]"};
		if (methodName.equals("attachFoundSet")) return new String[] {"FoundsetTools foundset", "[String[] relationNames]", "[RecordFormatter formatter]"};
		if (methodName.equals("attachRecord")) return new String[] {"IRecord record", "[String[] relationNames]", "[RecordFormatter formatter]"};
		if (methodName.equals("getAsText")) return new String[] {"[boolean prettyFormat]", "[String encoding]"};
		if (methodName.equals("getContent")) return new String[] {"includeElements", "includeText", "includeComments", "includeCDATA"};
		if (methodName.equals("getElementsByXPath")) return new String[] {"String xPathExpression", "[XMLNamespace namespace]"};
		if (methodName.equals("getElements") ) return new String [] {"[String nameFilter]"};
		if (methodName.equals("recordFormat") ) return new String [] {"recordFormat"};
		if (methodName.equals("removeElement")) return new String[] {"childToRemove"};
		if (methodName.equals("writeToFile")) return new String[] {"String path / JSFile file", "[boolean prettyFormat]", "[String encoding]"};
		if (methodName.equals("xslTransform")) return new String[] {"String styleSheet"};
		if (methodName.equals("addProcessingInstruction")) return new String[] {"String keyword / XMLProcessingInstruction pi", "[String[][] nameValuePairs]"};
		if (methodName.equals("addNamespaceDeclaration")) return new String[] {"XMLNamespace namespace / String URI", "[String prefix]"};
		if (methodName.equals("setContent")) return new String[] {"child"};
		if (methodName.equals("setNamespace")) return new String[] {"XMLNamespace namespace / String URI", "[String prefix]"};
		if (methodName.equals("validate")) return new String[] {"[String schemaPath / JSFile schemaLocation]", "[boolean noNamespace]"};
		if (methodName.equals("indexOf")) return new String[] {"searchElement"};

		return null;
	}

	public String getSample(String methodName) {
		// A null method name throws here, because unlike the other lookups there is no null check.
		if (methodName.equals("addProcessingInstruction")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// There are (at least) three ways to add a Processing Instruction\n");
			sb.append("// to a XML document (var \"vXml\" in the examples)\n");
			sb.append("\t\t\n");
			sb.append("// Adding a Processing Instruction with target element returns\n");
			sb.append("// a XMLProcessingInstruction object\n");
			sb.append("// values can be added later\n");
			sb.append("var vPi = vXml.addProcessingInstruction('xml-stylesheet');\n");
			sb.append("vPi.addValue('href', 'mystylesheet.xsl');\n");
			sb.append("vPi.addValue('type', 'text/xsl');\n");
			sb.append("\t\t\n");
			sb.append("// Adding a Processing Instruction with target element and\n");
			sb.append("// name/value pairs directly\n");
			sb.append("var vValues = new Array();\n");
			sb.append("vValues[0] = ['href', 'mystylesheet.xsl']\n");
			sb.append("vValues[1] = ['type', 'text/xsl']\n");
			sb.append("var vPi = vXml.addProcessingInstruction('xml-stylesheet', vValues);\n");
			sb.append("\t\t\n");
			sb.append("// Providing a XMLProcessingInstruction object\n");
			sb.append("var vPi = plugins.XML.XMLProcessingInstruction('xml-stylesheet');\n");
			sb.append("vPi.addValue('href', 'mystylesheet.xsl');\n");
			sb.append("vPi.addValue('type', 'text/xsl');\n");
			sb.append("vXml.addProcessingInstruction(vPi);\n");
			sb.append("\t\t\n");
			sb.append("// Call getProcessingInstructions() to see what has been added\n");
			sb.append("var vPi = vXml.getProcessingInstructions()\n");
			return sb.toString();
		}
		if (methodName.equals("xslTransform")) {
			StringBuffer sb = new StringBuffer();
			sb.append("var vXmlFile = plugins.file.convertToJSFile('C:\\test.xml');\n");
			sb.append("var vXslFile = plugins.file.convertToJSFile('C:\\test.xsl');\n");
			sb.append("var vOutputPath = 'C:\\result.txt';\n");
			sb.append("\t\t\n");
			sb.append("var vSuccess = plugins.XML.xslTransform(vXmlFile, vXslFile, vOutputPath);\n");
			sb.append("if (vSuccess) {\n");
			sb.append("\t// Transformation successful\n");
			sb.append("}\n");
			return sb.toString();
		}
		return null;
	}

	public String getToolTip(String methodName) {
		if (methodName == null) return null;
		
		if (methodName.equals("addComment")) return "Adds a comment to the document. If an index is provided, the comment is attached at the given position.";
		if (methodName.equals("addElement")) return "Appends an XLMElement to the end of the content list (or the given position).";
		if (methodName.equals("attachFoundSet")) return "Attaches a FoundsetTools to an empty Document. If an Array of relation names is provided, the related data of those relations will be included.";
		if (methodName.equals("attachRecord")) return "Attaches a Record to an empty Document. If an Array of relation names is provided, the related data of those relations will be included.";
		if (methodName.equals("detachRootElement")) return "Detaches the root Element from this document and returns the detached Element.";
		if (methodName.equals("getAsText")) return "Gets the Document as text. If prettyFormat is set to true, the document is neatly indented. The optional encoding String can be used to set the document encoding.";
		if (methodName.equals("getComments")) return "Gets all comments of the document as String[] array.";
		if (methodName.equals("getContent")) return "Gets the content of the Document using the different type filters.";
		if (methodName.equals("docType")) return "Gets / sets the DocType of the document by returning / providing an XMLDocType object.";
		if (methodName.equals("getElementsByXPath")) return "Returns all Elements for the given XPath expression as Element[] array.";
		if (methodName.equals("getElements")) return "Returns all Elements of the document in document order as Elements[] array. If a name is provided, only Elements with that name will be returned.";
		if (methodName.equals("encoding")) return "Gets / sets the encoding used for getAsText() and writeToFile().";
		if (methodName.equals("pretty")) return "Gets / sets the \"pretty\" property used for getAsText() and writeToFile(). Performs whitespace beautification with 2-space indents, doesn't expand empty elements, includes the declaration and encoding, and uses the default entity escape strategy.";
		if (methodName.equals("getRecordElements")) return "Returns an XMLElement[] array of all Record elements of the document including their data and relation Elements. Useful for parsing XML documents that were created by the XML-Plugin if a record or foundset was provided.";
		if (methodName.equals("recordFormat")) return "Gets / sets the RecordFormatter used in this document.";
		if (methodName.equals("rootElement")) return "Gets / Sets the root Element for this Document.";
		if (methodName.equals("hasRootElement")) return "Returns true if this document has a root element, false otherwise.";
		if (methodName.equals("indexOf")) return "Returns the index of the supplied child in the content list, or -1 if not a child of this parent.";
		if (methodName.equals("removeElement")) return "Removes the given element from the document.";
		if (methodName.equals("writeToFile")) return "Writes the Document as to a file. If prettyFormat is set to true, the document is neatly indented. The optional encoding String can be used to set the document encoding.";
		if (methodName.equals("xslTransform")) return "Transforms the Document using the provided style sheet.";
		if (methodName.equals("validate")) return "Performs DTD validation for the document. Returns true if valid and false if not. If an error occurs, getLastValidationError() will return the first error that has occured.";
		if (methodName.equals("getLastValidationError")) return "Returns the first error that occured during validation or null if no error ocurred.";
		if (methodName.equals("addProcessingInstruction")) return "Adds a processing instruction (for example \"<?xml-stylesheet href=\"classic.xsl\" type=\"text/xml\"?>\") to the document.";
		if (methodName.equals("getProcessingInstructions")) return "Returns a XMLProcessingInstruction[] array with all processing instructions found in the document.";
		if (methodName.equals("addNamespaceDeclaration")) return "Adds a namespace declaration to the document.";
		if (methodName.equals("getFormatterElement")) return "Returns the formatter element that is written by the XML-Plugin if an XML document is created from foundsets or records. The formatter element contains formatting patterns that were applied to the different data types of the original record(s).";
		if (methodName.equals("getSize")) return "Returns the number of children of this document. Children may be any Content type.";
		if (methodName.equals("setContent")) return "Set this document's content to be the supplied child. If the supplied child is legal content for a Document and before it is added, all content in the current content list will be cleared and all current children will have their parentage set to null. Passing a null child clears the existing content.";
		if (methodName.equals("setNamespace")) return "Sets the namespace for this document.";
		if (methodName.equals("validate")) return "Validates the document. If an error occurs that error can be retrieved calling getLastValidationError(). An optional schema location can be provided. With the optional boolean noNamespace allows to specifiy a schema with no namespace declaration (defaults to false).";
		return null;
	}

	/**
	 * A null method name also throws here.
	 */
	public boolean isDeprecated(String methodName) {
		if (methodName.equals("getElementByXPath")) return true;
		if (methodName.equals("xslTransform")) return true;
		if (methodName.equals("attachFoundSet")) return true;
		if (methodName.equals("attachRecord")) return true;
		if (methodName.equals("getRecordElements")) return true;
		if (methodName.equals("recordFormat")) return true;
		if (methodName.equals("getFormatterElement")) return true;
		return false;
	}
	
	/**
	  * @clonedesc plugins.XML.addComment(String, [int])
	  * 
	  * @sampleas addComment(String)
	  *
	  * Adds a comment at the beginning of the content list, or at the given index.
	  *
	  * @param text The text of the comment.
	  */
	public void js_addComment(Object[] args) {
		if (args.length == 0){
			return;
		}
		
		// With one argument the comment is placed at index 0, before everything else in the
		// document.
		if ((args.length == 1) && (args[0] instanceof String)){
			addComment(0, (String)args[0]);
			return;
		}
		
		// Script numbers arrive as Double, so the index is truncated to an int. The first argument
		// is cast without a check, so a non-string first argument throws ClassCastException.
		if ((args.length == 2) && (args[1] instanceof Double)){			
			addComment(((Double)args[1]).intValue(), (String)args[0]);
			return;			
		}
	}

	/**
	  * @clonedesc plugins.XML.addElement(XMLElement, String, [int])
	  *
	  * Adds an element to the root element, or sets it as root element if none is set.
	  * If no index is specified the element will be attached at the end of the content list,
	  * otherwise at the given 1-based position.
	  * @param element The XMLElement object to attach.
	  * @param index The optional position in the content list.
	  */
	public XMLElement js_addElement(Object[] args) {

		if (args.length == 0){
			return null;
		}
		
		if (args.length == 1) {
			if (args[0] instanceof XMLElement) { // new XMLElement
				XMLElement e = (XMLElement)args[0];
				addElement(e);
				return e;
			} else if (args[0] instanceof String) { // String
				XMLElement e = new XMLElement(this.provider, (String)args[0]);
				addElement(e);
				return e;
			}  
		} else if (args.length == 2) {
			if (args[0] instanceof String) {
				XMLElement e = new XMLElement(this.provider, (String)args[0]);
				e.js_setText(XMLProvider.createStringFromArg(args[1]));
				addElement(e);
				return e;
			} else if ((args[0] instanceof XMLElement) && (args[1] instanceof Number)) {
				XMLElement e = (XMLElement)args[0];
				// The index passed in from script is 1-based and is converted to JDOM's 0-based
				// content index. For example, 1 inserts before the first child.
				addElement(e, ((Number)args[1]).intValue()-1);
				return e;
			}
		} else if (args.length == 3)
			if ((args[0] instanceof String) && (args[2] instanceof Number)){
				XMLElement e;
				if (args[1] != null) {
					e = new XMLElement(this.provider, (String)args[0], XMLProvider.createStringFromArg(args[1]));
				} else {
					e = new XMLElement(this.provider, (String)args[0]);
				}
				// The same 1-based to 0-based conversion applies here. A null text creates the
				// element without text content.
				addElement(e, ((Number)args[2]).intValue()-1);
				return e;
			}

		return null; // otherwise illegal
	}
	
	/**
	  * @clonedesc plugins.XML.js_addNamespaceDeclaration([String], [String])
	  *
	  * @sampleas js_setNamespace([String], [String])
	  *
	  * @param namespace The XMLNamespace object to set.
	  * @param uri The URI - required if namespace is string value.
	  */
	public void js_addNamespaceDeclaration(Object[] args) {
		if ((args == null) || (args.length == 0)) return;
		
		// getRootElement throws IllegalStateException when the root is not set, rather than
		// returning null, so this null check does not guard an empty document.
		Element root = doc.getRootElement();
		if (root == null) return; // can't do without root elem
		
		// fetch args
		String prefix = null;
		String uri = null;
		Namespace ns = null;
		
		if ((args.length == 1) && (args[0] instanceof XMLNamespace)) {
			ns = ((XMLNamespace)args[0]).getJdomNamespace();
		}
		else if ((args.length >= 1) && (args[0] instanceof String) && ((args.length != 2) || !(args[1] instanceof String))) {
			uri = (String)args[0];
			ns = Namespace.getNamespace(uri);
		}
		else if ((args.length == 2) && (args[0] instanceof String) && (args[1] instanceof String)) {
			uri = (String)args[0];
			prefix = (String)args[1];
			ns = Namespace.getNamespace(prefix, uri);
		}
		else return;

		root.addNamespaceDeclaration(ns);
	}

	/**
	 * @clonedesc plugins.XML.js_addProcessingInstruction(String, [String[][]])
	 * 
	 * @sampleas js_addProcessingInstruction(String, String[][])
	 * 
	 * @see plugins.XML.XMLDocument#addProcessingInstruction(String, String[][])
	 * 
	 * @param keyword
	 * @param nameValuePairs
	 * @return
	 */
	public XMLProcessingInstruction js_addProcessingInstruction(Object[] args) {
		if ((args == null) || (args.length == 0)){
			return null;
		}
		
		if ((args.length == 1) && (args[0] instanceof XMLProcessingInstruction)){
			return addProcessingInstruction((XMLProcessingInstruction)args[0]);
		}
		
		if ((args.length == 1) && (args[0] instanceof String)){
			return addProcessingInstruction((String)args[0]);
		}
		
		if (args.length == 2){
			// Each name/value pair is stringified. An entry that is not an array becomes a pair of
			// nulls instead of being dropped, so the result length always equals the input length.
			if (((args[0] instanceof String)) && (args[1] instanceof Object[])) {
				Object[] pairs = (Object[])args[1];
				String[][] data = new String[pairs.length][2];
				for (int i= 0; i < pairs.length; i++){
					Object entry = pairs[i];
					if (entry instanceof Object[]){
						data[i][0] = ((Object[])entry)[0].toString();
						data[i][1] = ((Object[])entry)[1].toString();
					} else {
						data[i] = new String[2];
					}
				}
				return addProcessingInstruction((String)args[0], data);
			}
		}
		
		return null; // otherwise illegal
	}

	/**
	  * @sameas plugins.XML.attachFoundSet(IFoundset, String[], RecordFormatter)
	  *
	  * @ref plugins.XML.XMLDocument(IFoundset, boolean)
	  *
	  */
	@Deprecated
	public void js_attachFoundSet(Object[] args) {
		if (args.length == 0) {
			return;
		} else if ((args.length == 1) && (args[0] instanceof IFoundSet)) {
			attachFoundSet((IFoundSet)args[0], null, recordFormat, false, false);
		} else if ((args.length == 2) && (args[0] instanceof IFoundSet) && (args[1] instanceof Object[])) {
			attachFoundSet((IFoundSet)args[0], (Object[])args[1], recordFormat, false, false);
		} else if ((args.length == 3) && (args[0] instanceof IFoundSet) && (args[1] instanceof Object[]) && (args[2] instanceof RecordFormatter)) {
			attachFoundSet((IFoundSet)args[0], (Object[])args[1], (RecordFormatter)args[2], false, false);
		}
	}

	/**
	  * @sameas plugins.XML.attachRecord(IRecord, String[], RecordFormatter)
	  *
	  * @ref plugins.XML.XMLDocument(IRecord, boolean)
	  *
	  */
	@Deprecated
	public void js_attachRecord(Object[] args) {
		if (args.length == 0) {
			return;
		} else if ((args.length == 1) && (args[0] instanceof IRecord)) {
			attachRecord((IRecord)args[0], null, recordFormat, false, false);
		} else if ((args.length == 2) && (args[0] instanceof IRecord) && (args[1] instanceof Object[])) {
			attachRecord((IRecord)args[0], (Object[])args[1], recordFormat, false, false);
		} else if ((args.length == 3) && (args[0] instanceof IRecord) && (args[1] instanceof Object[]) && (args[2] instanceof RecordFormatter)) {
			attachRecord((IRecord)args[0], (Object[])args[1], (RecordFormatter)args[2], false, false);
		}
	}

	/**
	  * @clonedesc plugins.XML.XMLDocument#detachRootElement()
	  *
	  * @sampleas js_getRootElement()
	  */
	public XMLElement js_detachRootElement() {
		Element detachedRoot = doc.detachRootElement();
		// When no root exists, detachRootElement returns null and the wrapper holds null.
		return new XMLElement(provider, detachedRoot);
	}
	
	/**
	 * @clonedesc plugins.XML.js_getAsText([boolean], [String])
	 * 
	 * @sampleas js_getAsText([boolean], [String])
	 * 
	 */
	public String js_getAsText(Object[] args) {
		// With no arguments the instance defaults are used.
		if (args.length == 0) {
			return getAsText(this.pretty, this.encoding);
		}
		
		if ((args.length == 1) && (args[0] instanceof Boolean)) {
			return getAsText((Boolean)args[0], this.encoding);
		}
		
		if ((args.length == 2) && (args[0] instanceof Boolean) && (args[1] instanceof String)) {
			return getAsText((Boolean)args[0], (String)args[1]);
		}

		return null;
	}
	
	/**
	  * @clonedesc plugins.XML.getComments()
	  *
	  * @return An array with all comments found in the document
	  *
	  * @see plugins.XML.XMLDocument#getComments()
	  */
	public String[] js_getComments() {
		ContentFilter filter = new ContentFilter(ContentFilter.COMMENT);
		ArrayList<String> result = new ArrayList<String>();
		
		Iterator<?> iter = doc.getContent(filter).iterator();
		
		while (iter.hasNext()) {
			// Only direct document-level comments are returned; comments inside elements are not.
			Comment comment = (Comment)iter.next();
			result.add(comment.getText());
		}
		
		String[] resultString = new String[result.size()];
		resultString = result.toArray(resultString);
		
		return resultString;
	}
	
	/**
	 * @clonedesc plugins.XML.js_getContent(boolean, boolean, boolean, boolean)
	 * 
	 * @sampleas js_getContent(boolean, boolean, boolean, boolean)
	 *
	 * @param includeElements
	 * @param includeText
	 * @param includeComments
	 * @param includeCDATA
	 * @return
	 */
	public Object[] js_getContent(boolean includeElements, boolean includeText, boolean includeComments, boolean includeCDATA) {
		ContentFilter filter = new ContentFilter(false);
		filter.setElementVisible(includeElements);
		filter.setTextVisible(includeText);
		filter.setCommentVisible(includeComments);
		filter.setCDATAVisible(includeCDATA);

		ArrayList<Object> results = new ArrayList<Object>();
		// getDescendants walks the whole tree, so nested items are returned as well, in document
		// order. Text and comments are returned as plain strings.
		Iterator<?> iter = doc.getDescendants(filter);
		while (iter.hasNext()) {
			Object item = iter.next();

			Object addToArray = null;
			
			if (item instanceof Element) {
				Element elementToAdd = (Element) item;
				addToArray = new XMLElement(this.provider, elementToAdd);
			} else if (item instanceof Text) {
				Text textToAdd = (Text) item;
				addToArray = textToAdd.getText();
			} else if (item instanceof Comment) {
				Comment commentToAdd = (Comment) item;
				addToArray = commentToAdd.getText();
			} else if (item instanceof CDATA) {
				CDATA cdataToAdd = (CDATA) item;
				addToArray = new XMLCdata(cdataToAdd);
			}
			if (addToArray != null) {
				results.add(addToArray);
			}
		}
		Object[] retval = new Object[results.size()];
		return results.toArray(retval);
	}

	/**
	  * @clonedesc plugins.XML.js_getDocType()
	  *
	  * @return A ':plugins.XML.XMLDocType' object if found, null otherwise.
	  *
	  * @see plugins.XML.XMLDocument#getDocType()
	  */
	public XMLDocType js_getDocType() {
		this.docType = doc.getDocType();
		if (docType==null) return null;
		return new XMLDocType(docType);
	}	

	/**
	*  Same as js_getElementsByXPath(Object[] args).
	*
	*/
	public XMLElement[] js_getElementByXPath(Object[] args) {
		return js_getElementsByXPath(args);
	}

	public XMLElement[] js_getElements(Object[] args) {
		// No argument returns all elements, and a string filters them by name. Any other argument
		// shape yields null.
		if (args.length==0) return getElements();
		if ((args.length==1)&&(args[0] instanceof String)) return getElementsByName((String)args[0]);
		return null;
	}

	public XMLElement[] js_getElementsByXPath(Object[] args) {
		if ((args == null) || (args.length == 0)) return null;
		if ((args[0] instanceof String)) {
			String xpath = (String)args[0];			
			XMLNamespace ns = null;

			// A namespace is honoured only as the second argument. Prefixed XPath names need it to
			// resolve.
			if ((args.length == 2) && (args[1] instanceof XMLNamespace)) {
				ns = (XMLNamespace)args[1];
			}

			return getElementByXPath(xpath, ns);
		}
		return null;
	}

	public String js_getEncoding() {
		return this.encoding;
	}

	/**
	*  Returns the formatter element written below the root element.
	*
	*/
	@Deprecated
	public XMLElement js_getFormatterElement() {
		// This throws IllegalStateException when the document has no root. A missing child yields
		// an XMLElement that wraps null.
		Element formatter = doc.getRootElement().getChild(XMLRecordDescription.recordFormat);
		return new XMLElement(this.provider, formatter);
	}

	/**
	  * @clonedesc plugins.XML.XMLDocument#getLastValidationError()
	  *
	  * Returns the first error that occured during validation or null if no error
	  * occurred.
	  *
	  * @return First error message or null if no error occurred
	  *
	  * @see plugins.XML.XMLDocument#getLastValidationError()
	  */
	public String js_getLastValidationError() {
		return this.lastValidationError;
	}

	public boolean js_getPretty() {
		return this.pretty;
	}

	public XMLProcessingInstruction[] js_getProcessingInstructions() {
		ArrayList<XMLProcessingInstruction> results = new ArrayList<XMLProcessingInstruction>();

		ContentFilter filter = new ContentFilter(false); // clear, no content
		filter.setPIVisible(true); // want to see PIs
		Iterator<?> iter = this.doc.getDescendants(filter);
		
		while (iter.hasNext()) {
	        ProcessingInstruction pi = (ProcessingInstruction) iter.next();
	        results.add(new XMLProcessingInstruction(pi));
        }
		
		XMLProcessingInstruction[] elementResults = new XMLProcessingInstruction[results.size()];
		elementResults = results.toArray(elementResults);
		return elementResults;
	}

	/**
	*  Returns the record elements found in the data element below the root element.
	*
	*/
	@Deprecated
	public XMLElement[] js_getRecordElements() {
		// Get the data element
		Element data = doc.getRootElement().getChild(XMLRecordDescription.js_getDataTagName());
		ArrayList<XMLElement> results = new ArrayList<XMLElement>();
		Iterator<?> iter = data.getChildren().listIterator();
		while (iter.hasNext()) {
			Element record = (Element) iter.next();
			results.add(new XMLElement(this.provider, record));
		}
		
		XMLElement[] resultElements = new XMLElement[results.size()];
		resultElements = results.toArray(resultElements);
		return resultElements;
	}

	/**
	*  Returns the current formatter. If none is set, it is created from the
	*  formatter element of the document or as a default formatter.
	*
	*/
	@Deprecated
	public RecordFormatter js_getRecordFormat() {
		//attempt to read existing format
		XMLElement format = js_getFormatterElement();
		
		// The formatter is built lazily only if none is set. Constructors always set one, so this
		// path runs only after js_setRecordFormat(null) or with the no-argument constructor.
		if (recordFormat == null) {
			if (format != null){
				recordFormat = new RecordFormatter(provider, format);
			} else {
				recordFormat = new RecordFormatter(provider);
			}
		}

		return recordFormat;
	}

	/**
	  * @clonedesc plugins.XML.XMLDocument#getRootElement()
	  *
	  * <p>Returns null if the root element is not set. You can check for to
	  * see if the root element is set using the hasRootElement() method.</p>
	  *
	  * @sampleas js_getAsText([boolean], [String])
	  *
	  * @return The root element of the document, or null if none is set.
	  *
	  * @see plugins.XML.XMLDocument#getRootElement()
	  */
	public XMLElement js_getRootElement() {
		if (doc.hasRootElement()){
			return new XMLElement(this.provider, doc.getRootElement());
		}

		return null;
	}

	public int js_getSize() {
		return doc.getContentSize();
	}

	/**
	  * @see plugins.XML.XMLDocument#hasRootElement()
	  *
	  * @return true if the root elements is set, false otherwise.
	  */
	public boolean js_hasRootElement() {
		return doc.hasRootElement();
	}

	public int js_indexOf(XMLElement child) {
		return doc.indexOf(child.getJdomElement());
	}

	/**
	  * Removes the passed element from its parent element.
	  * @param child The XMLElement object to remove.
	  */
	 public boolean js_removeElement(XMLElement child) {
		 // Only elements that have a parent element can be removed. A root element's parent is the
		 // Document, so removing a root returns false.
		 Element parent = child.getJdomElement().getParentElement();
		 
		 if (parent == null){
			 return false;
		 }
		 
		 return parent.removeContent(child.getJdomElement());
	 }
	
	public void js_setContent(XMLElement content) {
		doc.setContent(content.getJdomElement());
	}
	
	public void js_setDocType(XMLDocType docType) {
		this.docType = docType.getDocType();
		doc.setDocType(this.docType);
	}
	
	/**
	* 	Sets the encoding to be used for generating text or writing to a stream.
	*	@param encode The encoding to use. Don't forget double check syntax.
	*/
	public void js_setEncoding(String encode) {
		// A null encoding is ignored and the previous one is kept.
		if (encode == null) return;
		this.encoding = encode;
	}

	/**
	  * @clonedesc plugins.XML.js_setNamespace([String], [String])
	  *
	  * @sampleas js_setNamespace([String], [String])
	  *
	  * @param namespace The XMLNamespace object to set.
	  * @param uri The URI - required if namespace is string value.
	  */
	public void js_setNamespace(Object[] args) {
		if ((args == null) || (args.length == 0)) return;
		
		Element root = doc.getRootElement();
		if (root == null) return; // can't do without root elem
		
		// fetch args
		String prefix = null;
		String uri = null;
		Namespace ns = null;
		
		if ((args.length == 1) && (args[0] instanceof XMLNamespace)) {
			ns = ((XMLNamespace)args[0]).getJdomNamespace();
		}
		else if ((args.length >= 1) && (args[0] instanceof String) && ((args.length != 2) || !(args[1] instanceof String))) {
			uri = (String)args[0];
			ns = Namespace.getNamespace(uri);
		}
		else if ((args.length == 2) && (args[0] instanceof String) && (args[1] instanceof String)) {
			uri = (String)args[0];
			prefix = (String)args[1];
			ns = Namespace.getNamespace(prefix, uri);
		}
		else return;

		root.setNamespace(ns);
	}

	public void js_setPretty(boolean input) {
		this.pretty = input;
	}

	public void js_setRecordFormat(RecordFormatter recordFormat) {
		this.recordFormat = recordFormat;
	}

	/**
	  * @clonedesc plugins.XML.XMLDocument#setRootElement(XMLElement)
	  */
	public void js_setRootElement(XMLElement root) {
		doc.setRootElement(root.getJdomElement());
	}
	
	/**
	 * @clonedesc plugins.XML.js_validate([String], [boolean])
	 * 
	 * @sampleas js_validate([String], [boolean])
	 *
	 * @param uri (optional) An URI pointing to a XML-Schema (XSD).
	 * @param noNamespace (optional) If set to true the given schema must be namespace free. If set to false (the default) then namespaces are required.
	 */
	public boolean js_validate(Object[] args) {
		String schemaLocation = null;
		boolean noNamespace = false;
		
		if ((args != null) && (args.length >= 1) && (args[0] instanceof String)) {
			// A string is treated as a local path and converted to a file: URI because the
			// schemaLocation property expects a URI. A JSFile gets the same conversion.
			schemaLocation = new File((String)args[0]).toURI().toString();
		} else if((args != null) && (args.length >= 1) && (args[0] instanceof JSFile)) {
			schemaLocation = (((JSFile)args[0]).getFile()).toURI().toString();
		}

		if ((args != null) && (args.length >= 2) && (args[1] instanceof Boolean)) {
			noNamespace = ((Boolean)args[1]).booleanValue();
		}

		// The builder is created in validating mode with the Xerces parser named by class, so
		// Xerces must be on the classpath. Any DTD or schema error surfaces as a JDOMException
		// from build.
		SAXBuilder b = new SAXBuilder("org.apache.xerces.parsers.SAXParser", true);
		configureEntityResolution(b, false);

		if (schemaLocation != null) {
			b.setFeature("http://apache.org/xml/features/validation/schema", true);
			b.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);

			String propertyValue = "http://apache.org/xml/properties/schema/external-schemaLocation";
			// With noNamespace the schema is bound through the no-namespace location property.
			// Otherwise the external-schemaLocation property is used, which Xerces reads as
			// namespace/location pairs, so the location is paired with the root element's namespace.
			if (noNamespace) {
				propertyValue = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
			} else if (this.doc.hasRootElement()) {
				schemaLocation = this.doc.getRootElement().getNamespaceURI() + " " + schemaLocation;
			}

			b.setProperty(propertyValue, schemaLocation);
		}
		
		// Validation runs on a re-serialised copy of the current document, not the original
		// source. Output formatting (default, not pretty) therefore never changes the outcome.
		XMLOutputter outputter = new XMLOutputter();
		String xml = outputter.outputString(this.doc);

		StringReader sr = new StringReader(xml);

		try {
			b.build(sr);
			// A successful build clears any earlier error, so lastValidationError always reflects
			// the most recent parse or validation.
			this.lastValidationError = null;
			return true;
		} catch (JDOMException e) {
			this.lastValidationError = e.getMessage();
			System.out.println("XML parsing error: " + this.lastValidationError);
			return false;
		} catch (IOException e) {
			this.lastValidationError = e.getMessage();
			System.out.println("XML parsing error: " + this.lastValidationError);
			return false;
		}
	}

	/**
	  * @clonedesc plugins.XML.js_writeToFile(String, [boolean], [String])
	  *
	  * @sampleas plugins.XML.XMLDocument#writeToFile(String)
	  *
	  * @param path the file path
	  * @param prettyFormat (optional) The pretty format setting
	  * @param encoding (optional) The encoding
	  * @return a boolean, namely the success of the operation
	  *
	  * @see plugins.XML.XMLDocument#writeToFile(boolean, String, String)
	  */
	public boolean js_writeToFile(Object[] args) {
		if (args.length == 0) {
			return false;
		}

		// Unset options fall back to the instance's pretty and encoding settings.
		boolean prettyFormat = this.pretty;
		String encoding = this.encoding;
		String path = null;

		if ((args.length >= 1) && (args[0] instanceof String)) {
			path = (String)args[0];
		} else if ((args.length >= 1) && (args[0] instanceof JSFile)) {
			path = ((JSFile)args[0]).getFile().getAbsolutePath();
		} else {
			// Only a String path or a JSFile is accepted; anything else fails without writing.
			return false;
		}
		
		// handle the encoding and prettyFormat params
		if ((args.length >= 2) && (args[1] instanceof Boolean)) {
			prettyFormat = ((Boolean)args[1]).booleanValue();
		}
		
		if ((args.length >= 2) && (args[1] instanceof String)) {
			encoding = ((String)args[1]);
		}
		
		if ((args.length >= 3) && (args[2] instanceof String)) {
			encoding = ((String)args[2]);
		}

		return writeToFile(prettyFormat, encoding, path);
		
	}
	
	public String js_xslTransform(Object[] args) {
		if (!((args != null) && (args.length == 1) && (args[0] instanceof String))) {
			return null; // needs to be a string argument
		}
		String arg = (String) args[0];
		SAXBuilder builder = new SAXBuilder();
		configureEntityResolution(builder, true);
		
		Document xsl = new Document();
		String result = null;
		try {
			// Find out what was passed
			if (arg.regionMatches(true, 0, "http://", 0, 7)) {
				// it's a http url - so let build handle it
				xsl = builder.build(arg);
			} else if (arg.regionMatches(true, 0, "file://", 0, 7)) {
				// it's a file url
				xsl = builder.build(arg);
			} else if (arg.startsWith("<?xml")) {
				// it's a xml definition
				xsl = builder.build(new StringReader(arg));
			} else if (arg.startsWith("<xsl:")) {
				// it's a xsl:stylesheet definition
				xsl = builder.build(new StringReader(arg));
			} else {
				// it must be a file - preform and try
				arg = new File(arg).toURI().toString();
				xsl = builder.build(arg);
			}
			
			// stylesheet should have been build, use it!
			XSLTransformer transformer = new XSLTransformer(xsl);
			// The document's content as a node list, so that a text result is answered too
			List<?> transformed = transformer.transform(doc.getContent());

			// create a string for the result
			XMLOutputter outputter = new XMLOutputter();
			Format format = outputter.getFormat();
			// The transformed output omits the XML declaration, for example when it produces plain
			// text.
			format.setOmitDeclaration(true);
			format.setExpandEmptyElements(true);
			outputter.setFormat(format);
			result = outputter.outputString(transformed);

		} catch (JDOMException e) {
			Debug.error(e);
		} catch (IOException e) {
			Debug.error(e);
		}
		
		// A parse or transform failure is only logged, and null is returned.
		return result;
	}

	// Debug tool to get args in java
	public void printArgs(Object[] args) {
		for (int i=0; i<args.length; i++) {
			System.out.println("args " + i + " instanceof " + args[i].getClass());
		}
	}

	public void setDocument(Document doc) {
		this.doc = doc;
	}

	/**
	  * @clonedesc plugins.XML.XMLDocument#toString()
	  *
	  * Returns a nice String reprensentation of this XMLDocument.
	  *
	  * @see plugins.XML.XMLDocument#toString()
	  */
	@Override
	public String toString() {
		String output = "[XMLDocument: ";
		
		// Doctype
		if (doc.getDocType() != null) {
			output += doc.getDocType().toString() + ", ";
		} else {
			output += "No DOCTYPE declaration, ";
		}
		
		// Root Element
		if (doc.hasRootElement()) {
			// js_getRootElement is non-null inside this branch because hasRootElement was checked.
			output += "Root is " + js_getRootElement().toString();
		} else {
			output += "Root element not set";
		}
		
		output += "]";
		return output;
	}

	private boolean writeToFile(boolean prettyFormat, String encode,String path) {
		XMLOutputter outputter = new XMLOutputter();
		File targetFile = new File(path);

		try {
			FileOutputStream fos = new FileOutputStream(targetFile);
			OutputStreamWriter osw;
			// The writer is created only to validate the encoding name: an unknown encoding throws
			// UnsupportedEncodingException, an IOException, before anything is written. Output
			// itself goes straight to fos.
			if(encode!=null){
				osw = new OutputStreamWriter(fos,encode);
			}else{
				osw = new OutputStreamWriter(fos);
			}
			Format format = outputter.getFormat();
			
			if (prettyFormat) format = Format.getPrettyFormat();
			if (encode!=null) {
				// As in getAsText, an explicit encoding here also becomes the instance default.
				js_setEncoding(encode);
				format.setEncoding(this.encoding);
			}
			this.expandEmptyElements = true;
			format.setExpandEmptyElements(this.expandEmptyElements);
			
			outputter.setFormat(format);
			// An exception from output leaves fos open, because the close calls are not in a
			// finally block.
			outputter.output(doc, fos);
			fos.close();
			osw.close();
			return true;
		} catch (IOException e) {
			Debug.error(e);
		}
		return false;
	}
}
