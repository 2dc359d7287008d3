package com.norsania.plugin.xml;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.IServoyUtils;
import com.norsania.plugin.support.L;
import com.norsania.plugin.support.PluginSupport;
import com.norsania.plugin.xml.rss.RssEnclosure;
import com.norsania.plugin.xml.rss.RssEntryContent;
import com.norsania.plugin.xml.rss.RssFeed;
import com.norsania.plugin.xml.rss.RssFeedEntry;
import com.norsania.plugin.xml.rss.RssLink;
import com.norsania.plugin.xml.rss.RssPerson;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;
import com.sun.syndication.io.FeedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.DOMOutputter;

/**
 * Provider for the plugin.
 */
@SuppressWarnings("nls")
public
class XMLProvider
    implements IScriptObject, IPluginEssentials {

  /** The Servoy Utility pointer */
  protected IServoyUtils _iServoyUtils;

  private static final String _product = "XML-Plugin";
  private static final String _shortVersion = "1";
  private static final String _version = "2.3.4";

  private IClientPluginAccess _application;
  private boolean _ir = false;
  private L _l;

  /**
   * Basic constructor.
   */
  public
  XMLProvider() {
  }

  /**
   * Constructor.
   * 
   * @param application The application pointer
   */
  public
  XMLProvider(final IClientPluginAccess application) {
    _application = application;
    // The registration helper is built per client, and checkRegistration depends on it, so the
    // no-argument constructor leaves an instance whose js_ methods would throw.
    _l = new L(_product, _shortVersion, _version, _application);
    _iServoyUtils = PluginSupport.getInstance().getIServoyUtils(_application);
  }

  /**
   * Creates a correct date String for writing date (and datetime) objects
   * to the XML.
   * 
   * @param input The date you would like to see returned as string
   * @return The String date representation
   */
  private static String createDateString(final Date input) {
    if (input == null) {
      return "";
    }
    final Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(input.getTime());
    // Only midnight with zero minutes, seconds and milliseconds is written as a date without a
    // time.
    if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0 && cal
        .get(Calendar.MILLISECOND) == 0) {
      // Both formats use the default locale, so the same date gives different strings on machines
      // with different locale settings.
      final DateFormat formatter = SimpleDateFormat.getDateInstance();
      return formatter.format(input);
    }
    final DateFormat formatter = SimpleDateFormat.getDateTimeInstance();
    return formatter.format(input);
  }

  /**
   * Creates a correct number String for writing integer/double objects
   * to the XML.
   * 
   * @param arg The double or integer you would like to see returned as string
   * @return The String number representation
   */
  private static String createNumberString(final Number arg) {
    if (arg == null) {
      return "";
    }
    // A value counts as integral when it is within 0.00001 of its truncated int; 3.000001 prints
    // as "3" while 3.5 prints as "3.5".
    final Double d = arg.doubleValue();
    // intValue saturates outside the int range, so values above about 2.1 billion never pass the
    // check and are formatted by the decimal branch.
    final int i = arg.intValue();
    // check, if the double conversion is equal
    if (Math.abs(d - i) < 0.00001) {
      // if yes output an integer
      final NumberFormat intFormat = DecimalFormat.getIntegerInstance();
      intFormat.setGroupingUsed(false);
      return intFormat.format(arg);
    }
    else {
      // getInstance limits output to three fraction digits by default, so that limit is lifted.
      final NumberFormat decimalFormat = DecimalFormat.getInstance(Locale.US);
      decimalFormat.setGroupingUsed(false);
      decimalFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
      return decimalFormat.format(arg);
    }
  }

  /**
   * Converts the given Object argument into a String.<br>
   * A correct format for numeric an date values is used.
   * 
   * @param arg The Object to be converted
   * @return The corresponding String format
   */
  public static String createStringFromArg(final Object arg) {
    if (arg == null) {
      return "";
    }
    if (arg instanceof Number) {
      return createNumberString((Number) arg);
    }
    else if (arg instanceof Date) {
      return createDateString((Date) arg);
    }
    else if (arg instanceof byte[]) {
      // byte arrays are written as Base64 text, and the encoder may insert line breaks into long
      // output.
      return RecordFormatter.encodeBase64((byte[]) arg);
    }
    else {
      return arg.toString();
    }
  }

  /**
   * Returns a list of all calculations of this FoundSet or Record.
   * 
   * @return The list of calculation names
   */
  protected
  ArrayList <String> getCalcNames(final IFoundSet foundset, final ArrayList <String> columnNames) {
    return _iServoyUtils.getCalcNamesAsArrayList(foundset);
  }

  /**
   * Returns a list of all calculations of this FoundSet or Record.
   * 
   * @return The list of calculation names
   */
  protected
  ArrayList <String> getCalcNames(final IRecord record, final ArrayList <String> columnNames) {
    return getCalcNames(record.getParentFoundSet(), columnNames);
  }

  /**
   * Returns a list of all columns of this FoundSet.
   * 
   * @return the list of column names
   */
  protected
  ArrayList <String> getColumnNames(final IFoundSet foundset) {
    return _iServoyUtils.getColumnNamesAsArrayList(foundset);
  }

  /**
   * Returns a list of all columns of this Record.
   * 
   * @return the list of column names
   */
  protected
  ArrayList <String> getColumnNames(final IRecord record) {
    return _iServoyUtils.getColumnNamesAsArrayList(record);
  }

  /**
   * Checks the registration of the plugin.
   * 
   * @return The result of the registration
   */
  public
  boolean checkRegistration() {
    return _l.checkRegistration();
  }

  public
  Class[] getAllReturnedTypes() {
    // This list names the classes exposed as script return types; a new script-visible class has
    // to be added here as well.
    return new Class[] {XMLDocument.class, XMLElement.class,
        XMLAttribute.class, XMLFoundSet.class, XMLRecord.class, XMLNamespace.class, XMLDocType.class, XMLCdata.class,
        XMLProcessingInstruction.class, RecordFormatter.class, RssFeed.class, RssFeedEntry.class, RssEntryContent.class,
        RssEnclosure.class, RssLink.class, RssPerson.class};
  }

  public
  String[] getParameterNames(final String methodName) {
    if (methodName == null) {
      return null;
    }
    if ("XMLDocument".equals(methodName)) {
      return new String [] {"[JSFile file, String filePath, Url or XML]"};
    }
    if ("XMLElement".equals(methodName)) {
      return new String [] {"XMLElement element / String name"};
    }
    else if ("XMLAttribute".equals(methodName)) {
      return new String [] {"[String name / XMLAttribute attribute]",
          "[String value]",
          "[Namespace namespace]"};
    }
    else if ("XMLNamespace".equals(methodName)) {
      return new String [] {"[String prefix]", "[String URI]"};
    }
    else if ("RecordFormatter".equals(methodName)) {
      return new String [] {"[XMLElement formatting]"};
    }
    else if ("register".equals(methodName)) {
      return new String [] {"String developerName", "String licenseKey"};
    }
    else if ("XMLDocType".equals(methodName)) {
      return new String [] {"String elementName", "[String systemID]", "[String publicID]"};
    }
    else if ("XMLProcessingInstruction".equals(methodName)) {
      return new String [] {"String target", "[String[][] data]"};
    }
    else if ("XMLCdata".equals(methodName)) {
      return new String [] {"[String text]"};
    }
    else if ("xslTransform".equals(methodName)) {
      return new String [] {"XMLDocument document / String xmlFilePath / JSFile xmlFile",
          "String xslFilePath / JSFile xslFile",
          "String outputFilePath / JSFile outputFile"
      };
    }
    else if ("XMLFoundSet".equals(methodName)) {
      return new String [] {"IFoundSet foundset / XMLDocument document",
          "[String[] relationNames / boolean includeCalculations]",
          "[boolean includeCalculations]"
      };
    }
    else if ("XMLRecord".equals(methodName)) {
      return new String [] {"IRecord record",
          "[String[] relationNames / boolean includeCalculations]",
          "[boolean includeCalculations / boolean expandRelations]",
          "[boolean expandRelations / boolean fullyExpandRelations]",
          "[boolean fullyExpandRelations]"
      };
    }
    else if ("escapeXmlEntities".equals(methodName)) {
      return new String [] {"input"};
    }
    else if ("getRssFeed".equals(methodName)) {
      return new String [] {"String URL / JSFile file / String xmlData"};
    }
    return null;
  }

  public
  String getSample(final String method) {
    // A null method name throws NullPointerException here, unlike getToolTip and
    // getParameterNames, which return null for it.
    if (method.equals("XMLDocType")) {
      return "var vDocType = plugins.XML.XMLDocType('HTML', 'http://www.w3.org/TR/html4/loose.dtd', '-//W3C//DTD HTML 4.01 transitional//EN');";
    }
    else if (method.equals("addProcessingInstruction")) {
      final StringBuffer sb = new StringBuffer();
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
    return null;
  }

  public
  String getToolTip(final String methodName) {
    if (methodName == null) {
      return null;
    }
    if ("XMLDocument".equals(methodName)) {
      return "Creates an XML document. If filePath (URL) is provided, the document will be read from a file (URL). If XML is provided, the document is created from that XML.";
    }
    else if ("XMLElement".equals(methodName)) {
      return "Creates an XML element. The element can either be created from a record, by name or by an XMLElement.";
    }
    else if ("XMLAttribute".equals(methodName)) {
      return "Creates an XML attribute.";
    }
    else if ("XMLNamespace".equals(methodName)) {
      return "Creates an XML namespace. A prefix and URI can be provided or set later.";
    }
    else if ("RecordFormatter".equals(methodName)) {
      return "Creates a RecordFormatter object.";
    }
    else if ("register".equals(methodName)) {
      return "Register the plugin by providing the registration name and key.";
    }
    else if ("getVersion".equals(methodName)) {
      return "Returns the version of the plugin.";
    }
    else if ("escapeXmlEntities".equals(methodName)) {
      return "Escapes XML character entities as \", \"&\", \"<\" etc. in a String.";
    }
    else if (methodName.equals("getRegistration")) {
      return "Returns the registration info of this plugin.";
    }
    else if (methodName.equals("XMLProcessingInstruction")) {
      return "Creates a XMLProcessingInstruction.";
    }
    else if (methodName.equals("XMLDocType")) {
      return "Creates a XMLDocType object.";
    }
    else if (methodName.equals("XMLCdata")) {
      return "Creates a XMLCData object.";
    }
    else if (methodName.equals("xslTransform")) {
      return "Performs a XSL transformation of the given document and writes the result to the given output file.";
    }
    else if (methodName.equals("XMLFoundSet")) {
      return "Creates a XMLFoundSet from the given foundset or XMLDocument (if created by the plugin). With the optional relationNames[] array it is possible to include data from the provided relations. The optional includeCalculations controls, whether calculations should be included in the XML or not. For further settings see the <b>XMLFoundSet</b> class.";
    }
    else if (methodName.equals("XMLRecord")) {
      return "Creates a XMLRecord from the given record. With the optional relationNames[] array it is possible to include data from the provided relations. The optional includeCalculations controls, whether calculations should be included in the XML or not. For further settings see the <b>XMLRecord</b> class.";
    }
    else if (methodName.equals("escapeXmlEntities")) {
      return "Escapes all XML entities in the given String.";
    }
    else if (methodName.equals("getRssFeed")) {
      return "Returns a RSS feed as an RssFeed object from the given URL, XML string or JSFile.";
    }
    return null;
  }

  public
  boolean isDeprecated(final String method) {
    return false;
  }

  /**
   * Escapes all XML entities in the given String.
   * 
   * @param input The String to process
   * @return The String with the escaped entities, or NULL if the plugin is not registered
   */
  public
  String js_escapeXmlEntities(final String input) {
    if (!checkRegistration()) {
      return null;
    }
    if (input == null) {
      return "";
    }
    // '&' first, so the entities added below are not escaped again
    String result = input.replace("&", "&amp;");
    result = result.replace("\"", "&quot;");
    result = result.replace("'", "&apos;");
    result = result.replace("<", "&lt;");
    result = result.replace(">", "&gt;");
    return result;
  }

  /**
   * Returns the registered string.
   * 
   * @return The registration string
   */
  public
  String js_getRegistration() {
    return _l.getRegistration();
  }

  /**
   * Returns the version of the plugin.<br>
   * NOTE: This method can always be called.
   * 
   * @return Current plugin version
   */
  public
  String js_getVersion() {
    return _product + " " + _version;
  }

  /**
   * Creates a RecordFormatter object.<br>
   * The optional XMLElement object is used as template. See the RecordFormatter class for further information.
   * 
   * @param args The optional XMLElement
   * @return The new RecordFormatter object
   */
  public
  RecordFormatter js_RecordFormatter(final Object[] args) {
    if (!checkRegistration()) {
      return null;
    }
    // Only exactly one XMLElement argument is used as the template; any other argument list yields
    // a formatter with default settings.
    if (args != null && args.length == 1 && args[0] instanceof XMLElement) {
      return new RecordFormatter(this, (XMLElement) args[0]);
    }
    return new RecordFormatter(this);
  }

  /**
   * Registers the plug-in.
   * 
   * @param developerName The registration name
   * @param licenseKey The registration key
   * @return true on successful registration, false otherwise
   */
  public
  boolean js_register(final String developerName, final String licenseKey) {
    // The result is also stored in _ir, and the method returns that same value.
    _ir = _l.vpl(_product, _shortVersion, developerName, licenseKey, _version);
    if (_ir) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Creates a XMLAttribute object from the provided arguments.
   * See the XMLAttribute class for details.
   * 
   * @param args Optional: Same arguments the class constructor allows
   * @return The new XMLAttribute object
   */
  public
  XMLAttribute js_XMLAttribute(final Object[] args) {
    if (!checkRegistration()) {
      return null;
    }
    if (args == null || args.length == 0) {
      return new XMLAttribute(this);
    }
    else if (args.length == 1 && !(args[0] instanceof XMLAttribute)) {
      return new XMLAttribute(this, (String) args[0]);
    }
    else if (args.length == 2) {
      return new XMLAttribute(this, (String) args[0], (String) args[1]);
    }
    else if (args.length == 3 && args[2] instanceof XMLNamespace) {
      return new XMLAttribute(this, (String) args[0], (String) args[1], (XMLNamespace) args[2]);
    }
    else if (args.length == 3 && args[2] instanceof Double) {
      return new XMLAttribute(this, (String) args[0], (String) args[1], ((Double) args[2]).intValue());
    }
    else if (args.length == 1 && args[0] instanceof XMLAttribute) {
      XMLAttribute attribute = new XMLAttribute(this);
      attribute = (XMLAttribute) args[0];
      return attribute;
    }
    else {
      return new XMLAttribute(this);
    }
  }

  /**
   * Creates a XMLCData object from the provided arguments.<br>
   * See the XMLCData class for details.
   * 
   * @param args Optional: Same arguments the class constructor allows
   * @return The new XMLCData object
   */
  public
  XMLCdata js_XMLCdata(final Object[] args) {
    if (!checkRegistration()) {
      return null;
    }
    final XMLCdata cdata = new XMLCdata();
    if (args != null && args.length == 1 && args[0] instanceof String) {
      cdata.js_setCDATA((String) args[0]);
    }
    return cdata;
  }

  /**
   * Creates a XMLDocType object.<br>
   * See the XMLDocType class for details.
   * 
   * @param args Arguments for class constructor
   * @return the new XMLDocType object, or null on error
   */
  public
  XMLDocType js_XMLDocType(final Object[] args) {
    if (!checkRegistration()) {
      return null;
    }
    // Only the element name is required; systemId and publicId are optional.
    if (args != null && args.length >= 1 && args[0] instanceof String) {
      XMLDocType docType = null;
      final String elementName = (String) args[0];
      String systemId = null;
      String publicId = null;
      if (args.length >= 2 && args[1] instanceof String) {
        systemId = (String) args[1];
      }
      if (args.length >= 3 && args[2] instanceof String) {
        publicId = (String) args[2];
      }
      // new XMLDocType(String elementName, String systemId, String publicId)
      if (systemId != null && publicId != null) {
        docType = new XMLDocType(elementName, systemId, publicId);
      }
      // new XMLDocType(String elementName, String systemId)
      else if (systemId != null) {
        docType = new XMLDocType(elementName, systemId);
      }
      // new XMLDocType(String elementName)
      else {
        docType = new XMLDocType(elementName);
      }
      return docType;
    }
    return null;
  }

  /**
   * Creates a XMLDocument object.<br>
   * See the XMLDocument class for details regarding the parameters.
   * 
   * @param args Optional: Same arguments the class constructor allows
   * @return The new XMLDocument object
   */
  public
  XMLDocument js_XMLDocument(final Object[] args) {
    if (!checkRegistration()) {
      return null;
    }
    if (args == null || args.length == 0) {
      return new XMLDocument(this);
    }
    else
      if (args.length == 1 && args[0] instanceof String) {
        return new XMLDocument(this, args[0].toString());
      }
      else
        if (args.length == 1 && args[0] instanceof JSFile) {
          return new XMLDocument(this, ((JSFile) args[0]).getFile().getAbsolutePath());
        }
        else
          if (args.length == 1 && args[0] instanceof File) {
            return new XMLDocument(this, ((File) args[0]).getAbsolutePath());
          }
          else
            if (args.length == 1 && args[0] instanceof Document) {
              return new XMLDocument(this, (Document) args[0]);
            }
            else
              if (args.length == 1 && args[0] instanceof Element) {
                return new XMLDocument(this, (Element) args[0]);
              }
              else
                if (args.length == 1 && args[0] instanceof IRecord) {
                  return new XMLDocument(this, (IRecord) args[0], false);
                }
                else
                  if (args.length == 2 && args[0] instanceof IRecord && args[1] instanceof Object[]) {
                    if (args[1] == null) {
                      return new XMLDocument(this, (IRecord) args[0], false);
                    }
                    return new XMLDocument(this, (IRecord) args[0], (Object[]) args[1], false);
                  }
                  else
                    if (args.length == 2 && args[0] instanceof IFoundSet && args[1] instanceof Object[]) {
                      if (args[1] == null) {
                        return new XMLDocument(this, (IFoundSet) args[0], false);
                      }
                      return new XMLDocument(this, (IFoundSet) args[0], (Object[]) args[1], false);
                    }
                    else
                      if (args.length == 2 && args[0] instanceof IRecord && args[1] instanceof Boolean) {
                        return new XMLDocument(this, (IRecord) args[0], ((Boolean) args[1]).booleanValue());
                      }
                      else
                        if (args.length == 2 && args[0] instanceof IFoundSet && args[1] instanceof Boolean) {
                          return new XMLDocument(this, (IFoundSet) args[0], ((Boolean) args[1]).booleanValue());
                        }
                        else
                          if (args.length == 3 && args[0] instanceof IRecord && args[1] instanceof Object[] && args[2] instanceof Boolean) {
                            return new XMLDocument(this, (IRecord) args[0], (Object[]) args[1], ((Boolean) args[2]).booleanValue());
                          }
                          else
                            if (args.length == 3 && args[0] instanceof IFoundSet && args[1] instanceof Object[] && args[2] instanceof Boolean) {
                              return new XMLDocument(this, (IFoundSet) args[0], (Object[]) args[1], ((Boolean) args[2]).booleanValue());
                            }
                            else
                              if (args.length == 3 && args[0] instanceof IRecord && args[1] instanceof Object[] && args[2] instanceof RecordFormatter) {
                                return new XMLDocument(this, (IRecord) args[0], (Object[]) args[1], (RecordFormatter) args[2], false);
                              }
                              else
                                if (args.length == 3 && args[0] instanceof IFoundSet && args[1] instanceof Object[] && args[2] instanceof RecordFormatter) {
                                  return new XMLDocument(this, (IFoundSet) args[0], (Object[]) args[1], (RecordFormatter) args[2], false, false);
                                }
                                else
                                  if (args.length == 4 && args[0] instanceof IRecord && args[1] instanceof Object[] && args[2] instanceof RecordFormatter && args[3] instanceof Boolean) {
                                    return new XMLDocument(this, (IRecord) args[0], (Object[]) args[1], (RecordFormatter) args[2], ((Boolean) args[3]).booleanValue());
                                  }
                                  else
                                    if (args.length == 4 && args[0] instanceof IFoundSet && args[1] instanceof Object[] && args[2] instanceof RecordFormatter && args[3] instanceof Boolean) {
                                      return new XMLDocument(this, (IFoundSet) args[0], (Object[]) args[1], (RecordFormatter) args[2], ((Boolean) args[3]).booleanValue(), false);
                                    }
                                    else
                                      if (args[0] instanceof IFoundSet) {
                                        return new XMLDocument(this, (IFoundSet) args[0], false);
                                      }
                                      else {
                                        return new XMLDocument(this);
                                      }
  }

  /**
   * Creates a XMLElement object from the provided arguments.<br>
   * See the XMLElement class for details regarding the parameters.
   * 
   * @param args Optional: Same arguments the class constructor allows
   * @return The new XMLElement object, or null on invalid arguments
   */
  public
  XMLElement js_XMLElement(final Object[] args) {
    // check registration
    if (!checkRegistration()) {
      return null;
    }
    // check for missing arguments
    if (args == null || args.length == 0) {
      return null;
    }
    // create XMLElement according to the number of arguments and their type
    if (args.length == 3) {
      // check for invalid arguments
      // XMLElement(IRecord record, Array formatter, RecordFormatter recordFormatter)
      if (args[0] != null && args[1] != null && args[2] != null
          && args[0] instanceof IRecord && args[1] instanceof Object[] && args[2] instanceof RecordFormatter) {
        // create column names
        final ArrayList <String> columnNames = getColumnNames((IRecord) args[0]);
        // calcNames is always passed as null from these factory paths.
        final ArrayList <String> calcNames = null;
        // return XMLElement(IRecord record, Array formatter, RecordFormatter recordFormatter, ArrayList <String> columnNames, ArrayList <String> calcNames)
        return new XMLElement(this, (IRecord) args[0], (Object[]) args[1], (RecordFormatter) args[2], columnNames, calcNames);
      }
    }
    else
      if (args.length == 2) {
        // check for invalid arguments
        // XMLElement(IRecord record, Array formatter)
        if (args[0] != null && args[1] != null) {
          if (args[0] instanceof IRecord) {
            // If the second argument is an array, then this constructor should be called:
            // XMLElement(IRecord record, Array formatter, ArrayList <String> columnNames, ArrayList <String> calcNames)
            if (args[1] instanceof Object[]) {
              // create column names
              final ArrayList <String> columnNames = getColumnNames((IRecord) args[0]);
              final ArrayList <String> calcNames = null;
              // return XMLElement(IRecord record, Array formatter, ArrayList <String> columnNames, ArrayList <String> calcNames)
              return new XMLElement(this, (IRecord) args[0], (Object[]) args[1], columnNames, calcNames);
            }
            // If the second argument is a RecordFormatter, then this constructor should be called:
            // XMLElement(IRecord record, RecordFormatter recordFormatter, ArrayList <String> columnNames, ArrayList <String> calcNames)
            else
              if (args[1] instanceof RecordFormatter) {
                // create column names
                final ArrayList <String> columnNames = getColumnNames((IRecord) args[0]);
                final ArrayList <String> calcNames = null;
                // return XMLElement(IRecord record, RecordFormatter recordFormatter, ArrayList <String> columnNames, ArrayList <String> calcNames)
                return new XMLElement(this, (IRecord) args[0], (RecordFormatter) args[1], columnNames, calcNames);
              }
          }
          // If both arguments are a String, then this constructor should be called:
          // XMLElement(String namespaceUri, String name)
          else
            if (args[0] instanceof String && args[1] instanceof String) {
              return new XMLElement(this, (String) args[0], (String) args[1]);
            }
        }
      }
      // If only one argument is provided and it is type 'Element'
      // or 'XMLElement' (args[0] instanceof Element or
      // args[0] instanceof XMLElement), then call this constructor:
      // XMLElement(Element element)
      else
        if (args.length == 1) {
          if (args[0] instanceof Element || args[0] instanceof XMLElement) {
            // If the argument is a XMLElement, call this constructor:
            // XMLElement(XMLElement xmlElement)
            if (args[0] instanceof XMLElement) {
              return new XMLElement(this, ((XMLElement) args[0]).getJdomElement());
            }
            // If the argument is an Element (but not XMLElement)
            // then call this constructor:
            // XMLElement(Element element)
            else {
              return new XMLElement(this, (Element) args[0]);
            }
          }
          // If only one argument is provided and it is type String
          // (args[0] instanceof String), then call this constructor:
          // XMLElement(String name)
          else
            if (args[0] instanceof String) {
              return new XMLElement(this, (String) args[0]);
            }
            // If the only argument is a IRecord, then this
            // constructor should be called:
            // XMLElement(IRecord record)
            else
              if (args[0] instanceof IRecord) {
                // args[0] was just checked with instanceof, so it is never null here.
                if (args[0] == null) {
                  return null;
                }
                // create column names
                final ArrayList <String> columnNames = getColumnNames((IRecord) args[0]);
                final ArrayList <String> calcNames = null;
                // return new XMLElement(IRecord record, ArrayList <String> columnNames, ArrayList <String> calcNames)
                return new XMLElement(this, (IRecord) args[0], columnNames, calcNames);
              }
        }
    // Any argument count or type combination not matched above returns null instead of throwing.
    return null;
  }

  /**
   * Creates a XMLFoundSet object.<br>
   * See the XMLFoundSet class for details regarding the parameters.
   * 
   * @param args Optional: Same arguments the class constructor allows
   * @return The new XMLFoundSet object
   */
  public
  XMLFoundSet js_XMLFoundSet(final Object[] args) {
    if (!checkRegistration()) {
      return null;
    }
    if (args == null || args.length == 0) {
      return null;
    }
    if (args[0] instanceof IFoundSet) {
      final IFoundSet foundset = (IFoundSet) args[0];
      Object[] relationNames = (Object[]) null;
      boolean includeCalculations = false;
      // A Boolean in position 1 is taken as includeCalculations; position 2 overrides it when it
      // is also a Boolean. Relation names stay null unless position 1 is an array.
      if (args.length >= 2 && args[1] instanceof Object[]) {
        relationNames = (Object[]) args[1];
      }
      if (args.length >= 2 && args[1] instanceof Boolean) {
        includeCalculations = (Boolean) args[1];
      }
      if (args.length >= 3 && args[2] instanceof Boolean) {
        includeCalculations = (Boolean) args[2];
      }
      return new XMLFoundSet(this, foundset, relationNames, includeCalculations);
    }
    else
      if (args[0] instanceof XMLDocument) {
        return new XMLFoundSet((XMLDocument) args[0]);
      }
    return null;
  }

  /**
   * Creates a XMLNamespace object.<br>
   * See the XMLNamespace class for details regarding the parameters.
   * 
   * @param args Optional: Same arguments the class constructor allows
   * @return The new XMLNamespace object
   */
  public
  XMLNamespace js_XMLNamespace(final Object[] args) {
    if (!checkRegistration()) {
      return null;
    }
    if (args == null || args.length == 0) {
      return new XMLNamespace();
    }
    else
      if (args.length == 1 && args[0] instanceof String) {
        return new XMLNamespace((String) args[0]);
      }
      else
        if (args.length == 2 && args[0] instanceof String && args[1] instanceof String) {
          return new XMLNamespace((String) args[0], (String) args[1]);
        }
        else {
          return null;
        }
  }

  /**
   * Creates a XMLProcessingInstruction object.<br>
   * See the XMLProcessingInstruction class for details.
   * 
   * @param args Same arguments the class constructor allows
   * @return The new XMLProcessingInstruction object
   */
  public
  XMLProcessingInstruction js_XMLProcessingInstruction(final Object[] args) {
    if (!checkRegistration()) {
      return null;
    }
    if (args != null && args.length != 0 && args[0] instanceof String) {
      XMLProcessingInstruction pi = null;
      final String target = (String) args[0];
      String[][] data = (String[][]) null;
      // new XMLProcessingInstruction(String target, String[][] data)
      if (args.length == 2 && args[1] instanceof Object[]) {
        // Script arrays arrive as Object[], so each name/value pair is converted to Strings.
        final Object[] pairs = (Object[]) args[1];
        data = new String[pairs.length][];
        for (int n = 0; n < pairs.length; n++) {
          final Object[] pair = (Object[]) pairs[n];
          data[n] = new String[pair.length];
          for (int m = 0; m < pair.length; m++) {
            data[n][m] = pair[m] == null ? null : pair[m].toString();
          }
        }
        pi = new XMLProcessingInstruction(target, data);
      }
      // new XMLProcessingInstruction(String target)
      else {
        pi = new XMLProcessingInstruction(target);
      }
      return pi;
    }
    return null;
  }

  /**
   * Creates a XMLRecord object.<br>
   * See the XMLRecord class for details regarding the parameters.
   * 
   * @param args Optional: Same arguments the class constructor allows
   * @return The new XMLRecord object
   */
  public
  XMLRecord js_XMLRecord(final Object[] args) {
    if (!checkRegistration()) {
      return null;
    }
    // The first argument must be an IRecord; any other type, or no arguments at all, returns null
    // rather than an empty record.
    if (args == null || args.length == 0 || !(args[0] instanceof IRecord)) {
      return null;
    }
    final IRecord record = (IRecord) args[0];
    String[] relationNames = (String[]) null;
    RecordFormatter formatter = null;
    // includeCalculations defaults to true here, unlike js_XMLFoundSet, where it defaults to
    // false.
    boolean includeCalculations = true;
    boolean expandRelations = false;
    boolean fullyExpandRelations = false;
    // The second argument decides how the others are read: an array gives relation names, a
    // RecordFormatter gives the formatter, and a Boolean gives includeCalculations, which shifts
    // every later flag one position to the left.
    if (args.length >= 2 && args[1] instanceof Object[]) {
      // Script arrays arrive as Object[], so each element is converted to a String.
      final Object[] names = (Object[]) args[1];
      relationNames = new String[names.length];
      for (int n = 0; n < names.length; n++) {
        relationNames[n] = names[n] == null ? null : names[n].toString();
      }
    }
    else
      if (args.length >= 2 && args[1] instanceof RecordFormatter) {
        formatter = (RecordFormatter) args[1];
      }
      else
        if (args.length >= 2 && args[1] instanceof Boolean) {
          includeCalculations = (Boolean) args[1];
        }
    // With relations or a formatter in position 1, position 2 is includeCalculations; with a
    // Boolean in position 1, position 2 is already expandRelations.
    if (args.length >= 3 && !(args[1] instanceof Boolean) && args[2] instanceof Boolean) {
      includeCalculations = (Boolean) args[2];
    }
    else
      if (args.length >= 3 && args[1] instanceof Boolean && args[2] instanceof Boolean) {
        expandRelations = (Boolean) args[2];
      }
    // Position 3 means expandRelations when position 1 is not a Boolean, and fullyExpandRelations
    // when it is; position 4 is fullyExpandRelations when position 1 is not a Boolean.
    if (args.length >= 4 && !(args[1] instanceof Boolean) && args[3] instanceof Boolean) {
      expandRelations = (Boolean) args[3];
    }
    else
      if (args.length >= 4 && args[1] instanceof Boolean && args[3] instanceof Boolean) {
        fullyExpandRelations = (Boolean) args[3];
      }
    if (args.length >= 5 && !(args[1] instanceof Boolean) && args[4] instanceof Boolean) {
      fullyExpandRelations = (Boolean) args[4];
    }
    // A default RecordFormatter is created whenever none was passed, so XMLRecord always receives
    // a non-null formatter.
    if (formatter == null) {
      formatter = new RecordFormatter(this);
    }
    final XMLRecord result = new XMLRecord(this, record, formatter, null, null, relationNames, includeCalculations, expandRelations, fullyExpandRelations);
    return result;
  }

  /**
   * Performs a XSL transformation of an XML file or XMLDocument object using a given XSL style sheet and
   * writes the result to the given output file path. If the style sheet starts with the prefix "http:",
   * the style sheet is loaded from there (e.g. via the internet).<br>
   * The method returns false on failure (invalid argument, xsl transformation error, etc.).
   * 
   * @param args The arguments for the transformation
   * @return The result (true if success, false on failure)
   */
  public
  boolean js_xslTransform(final Object[] args) {
    // check registration first
    if (!checkRegistration()) {
      return false;
    }
    return xslTransform(args);
  }

  /** The transform of js_xslTransform, behind its registration check. */
  boolean xslTransform(final Object[] args) {
    // All three arguments are required and must be non-null; a later null check would come too
    // late, because each branch below dereferences them.
    if (args == null || args.length < 3 || args[0] == null || args[1] == null || args[2] == null) {
      return false;
    }
    // prepare data
    XMLDocument input = null;
    String xslPath = null;
    File file = null;
    JSFile jFile = null;
    File output = null;
    // create the XMLDocument from the given arguments
    if (args[0] instanceof JSFile) {
      jFile = (JSFile) args[0];
      file = jFile.getFile();
      if (!file.exists()) {
        System.out.println("File " + file.getPath() + " could not be found.");
        return false;
      }
      input = new XMLDocument(this, file.getAbsolutePath());
    }
    else
      if (args[0] instanceof String) {
        input = new XMLDocument(this, (String) args[0]);
      }
      else
        if (args[0] instanceof XMLDocument) {
          input = (XMLDocument) args[0];
        }
        else {
          System.out.println("Wrong parameters provided for xslTransform: the XMLDocument could not be created/found");
          return false;
        }
    // get xsl path
    if (args[1] instanceof String) {
      xslPath = (String) args[1];
    }
    else
      if (args[1] instanceof JSFile) {
        jFile = (JSFile) args[1];
        file = jFile.getFile();
        if (!file.exists()) {
          System.out.println("File " + file.getPath() + " could not be found.");
          return false;
        }
        xslPath = file.getPath();
      }
      else {
        System.out.println("Wrong parameters provided for xslTransform: the style sheet could not be found");
        return false;
      }
    // check output path and file
    if (args[2] instanceof String) {
      // A missing output file given as a String is created empty first, whereas a JSFile output
      // must already exist or the method returns false.
      output = new File((String) args[2]);
      if (!output.exists()) {
        try {
          output.createNewFile();
        }
        catch (final IOException e) {
          return false;
        }
      }
    }
    else
      if (args[2] instanceof JSFile) {
        jFile = (JSFile) args[2];
        output = jFile.getFile();
        if (!output.exists()) {
          System.out.println("File " + output.getPath() + " could not be found.");
          return false;
        }
      }
      else {
        System.out.println("Wrong parameters provided for xslTransform: the output path could not be found");
        return false;
      }
    // Create transformer factory
    final TransformerFactory tFactory = TransformerFactory.newInstance();
    final DOMOutputter outputter = new DOMOutputter();
    org.w3c.dom.Document domDocument = null;
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      // The JDOM tree is converted to a W3C DOM because the JAXP Transformer only accepts standard
      // Source types; a JDOMException here is returned as false.
      domDocument = outputter.output(input.getDocument());
      final Source xmlSource = new DOMSource(domDocument);
      StreamSource xsltSource = null;
      // Check, whether the style sheet is an URL
      if (xslPath.toLowerCase().startsWith("http:")) {
        xsltSource = new StreamSource(xslPath);
      }
      else {
        // get file handler first (needed for closing)
        fis = new FileInputStream(xslPath);
        xsltSource = new StreamSource(fis);
      }
      // Prepare the output file
      fos = new FileOutputStream(output);
      final StreamResult xmlResult = new StreamResult(fos);
      // Create a Transformer for this particular style sheet
      final Transformer transformer = tFactory.newTransformer(xsltSource);
      // Finally: perform the transformation
      transformer.transform(xmlSource, xmlResult);
      // The streams are closed and nulled on success so the finally block does not close them a
      // second time; on failure the finally block closes whatever is still open.
      if (fis != null) {
        fis.close();
        fis = null;
      }
      if (fos != null) {
        fos.close();
        fos = null;
      }
    }
    catch (final JDOMException e) {
      System.out.println("JDOMException during xsl transformation: " + e);
      return false;
    }
    catch (final FileNotFoundException e) {
      System.out.println("FileNotFoundException during xsl transformation: " + e);
      return false;
    }
    catch (final TransformerConfigurationException e) {
      System.out.println("TransformerConfigurationException during xsl transformation: " + e);
      return false;
    }
    catch (final TransformerException e) {
      System.out.println("TransformerException during xsl transformation: " + e);
      return false;
    }
    catch (final IOException e) {
      return false;
    } finally {
      if (fis != null) {
        try {
          fis.close();
        }
        catch (final IOException e) {}
      }
      if (fos != null) {
        try {
          fos.close();
        }
        catch (final IOException e) {}
      }
    }
    return true;
  }

  /**
   * Returns a RSS feed as an RssFeed object from the given URL, XML string or JSFile.
   * 
   * @param arg The argument for the RSS feed
   * @return A RssFeed object from the given argument, or NULL on error
   */
  public
  RssFeed js_getRssFeed(final Object arg) {
    // Every failure, and any argument that is neither a JSFile nor a String, results in null.
    // Unlike the other factories, this one does not check registration.
    try {
      RssFeed result = null;
      if (arg != null) {
        if (arg instanceof JSFile) {
          result = new RssFeed(((JSFile) arg).getFile());
        }
        else {
          if (arg instanceof String) {
            result = new RssFeed((String) arg);
          }
        }
      }
      return result;
    }
    catch (final IllegalArgumentException e) {
      // Errors are logged through the Servoy Debug channel, while js_xslTransform writes its
      // errors to standard output.
      Debug.error(e);
    }
    catch (final FeedException e) {
      Debug.error(e);
    }
    catch (final IOException e) {
      Debug.error(e);
    }
    return null;
  }
}
