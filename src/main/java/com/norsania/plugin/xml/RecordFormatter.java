/*
 * Converts values between Java objects and formatted text for XML records, using pattern strings
 * for dates, decimals and integers and an encoder name for byte arrays. format picks a branch by
 * the value's simple class name, writes the text and records the chosen type tag in dataType,
 * which callers read through js_getDataType after formatting. The reverse path, getRecordData and
 * getCalculationData, reads child elements that carry a type attribute and parses each text back
 * through getRecordFromText with the same patterns. Patterns come from the defaults, the js_
 * setters or an XML element, and getParamsAsXMLElement writes them back under the same child tag
 * names.
 */
package com.norsania.plugin.xml;

import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.jdom.Element;

public class RecordFormatter implements IScriptObject
{
	/**
	 * Default patterns for SimpleDateFormat and DecimalFormat; the millisecond pattern starts
	 * equal to the seconds pattern, so milliseconds are left out of the text until it is set.
	 */
	private String date = "dd.MM.yyyy";
	private String dateTimeSeconds = "dd.MM.yyyy HH:mm:ss";
	private String dateTimeMilliseconds = "dd.MM.yyyy HH:mm:ss";
	private String dateTime = "dd.MM.yyyy HH:mm";
	/**
	 * Encoder name; blobFormat matches it case-sensitively against Base64, UUEncode and HEX, while
	 * the parsing code compares it ignoring case.
	 */
	private String media = "Base64";
	private String number = "#,##0.##";
	private String integer = "#,###";
	/**
	 * Scratch state of the latest format call: the input, its simple class name and the chosen
	 * tag. The helpers read value instead of taking a parameter, so format must set it before
	 * dispatching.
	 */
	private String type;
	private Object value;
	/**
	 * Read back through js_getDataType; every non-null format branch sets it, and a null input
	 * leaves it unchanged.
	 */
	String dataType;
	/**
	 * True until a js_ setter or the Element constructor sets a pattern; only toString reads it,
	 * and fillFormatFromElement does not clear it.
	 */
	private boolean untouched = true;
	private XMLProvider provider;
	
	/**
	 * With no provider, js_formatRecord and js_formatRecordUsingColumnNames throw
	 * NullPointerException, because they ask the provider for the column names.
	 */
	public RecordFormatter()
	{
	}

	public RecordFormatter(XMLProvider provider)
	{
		this.provider = provider;
	}

	public RecordFormatter(XMLProvider provider,XMLElement recordFormatterElement)
	{
		this(provider, recordFormatterElement.getJdomElement());
	}
	
	/**
	 * All seven child tags must be present: JDOM getChild returns null for a missing tag, and
	 * getText on that null throws NullPointerException.
	 */
	public RecordFormatter(XMLProvider provider,Element recordFormatterElement)
	{
		this.provider = provider;
		date = recordFormatterElement.getChild("DATE").getText();
		dateTime = recordFormatterElement.getChild("DATETIME").getText();
		dateTimeSeconds = recordFormatterElement.getChild("DATETIMESECONDS").getText();
		dateTimeMilliseconds = recordFormatterElement.getChild("DATETIMEMILLISECONDS").getText();
		integer = recordFormatterElement.getChild("INTEGER").getText();
		media = recordFormatterElement.getChild("MEDIA").getText();
		number = recordFormatterElement.getChild("NUMBER").getText();
		untouched = false;
	}

	public void js_setNumber(String input)
	{
		number = input;
		untouched = false;
	}
	
	public String js_getNumber()
	{
		return number;
	}
	
	public void js_setInteger(String input)
	{
		integer = input;
		untouched = false;
	}
	
	public String js_getInteger()
	{
		return integer;
	}
	
	public void js_setDate(String input)
	{
		date = input;
		untouched = false;
	}
	
	public String js_getDate()
	{
		return date;
	}
	
	public void js_setDateTimeSeconds(String input)
	{
		dateTimeSeconds = input;
		untouched = false;
	}
	
	public void js_setDateTimeMilliseconds(String input)
	{
		dateTimeMilliseconds = input;
		untouched = false;
	}
	
	public String js_getDateTimeSeconds()
	{
		return dateTimeSeconds;
	}

	public String js_getDateTimeMilliseconds()
	{
		return dateTimeMilliseconds;
	}

	/**
	 * Stores any name without checking it; with a name other than the three that blobFormat knows,
	 * byte arrays format to null.
	 */
	public void js_setMedia(String input) throws BadEncoderException
	{
		media = input;
		untouched = false;
	}
	
	public String js_getMedia()
	{
		return media;
	}
	
	public void js_setDateTime(String input)
	{
		dateTime = input;
		untouched = false;
	}
	
	public String js_getDateTime()
	{
		return dateTime;
	}

	/**
	 * Tag of the most recent format call, e.g. DATE after a timestamp at exact midnight or INTEGER
	 * after a Long.
	 */
	public String js_getDataType()
	{
		return dataType;
	}
	
	public void js_setDataType(String dataType)
	{
		
	}

	@Override
	public String toString() {
		return "[RecordFormatter: "+(untouched?"default]":"custom]");
	}

	public String js_formatObject(Object input)
	{
		return format(input);
	}
	
	/**
	 * Dispatches on getSimpleName, so only these exact class names match: java.sql.Timestamp and
	 * java.util.Date go to dateFormat, but a subclass with another simple name falls through to
	 * toString as TEXT.
	 */
	public String format(Object input)
	{
		if (input == null)
			return null;
		
		value = input;
		type = value.getClass().getSimpleName();
		if (type.equals("String"))		{
			dataType = "TEXT";
			return value.toString();
		}
		else if (type.equals("Timestamp") ||
				type.equals("Date"))
			return dateFormat();
		else if (type.equals("byte[]"))
			return blobFormat();
		else if (type.equals("BigDecimal") ||
				type.equals("Double"))
		{
			// whole-number doubles are formatted as integers
			if (type.equals("Double") && ((Double)value).doubleValue()==((Double)value).intValue())
			{
				// A Double with no fraction that fits an int is narrowed so that integerFormat can
				// cast value to Integer; 12.0 becomes 12, 12.5 goes to decimalFormat, and
				// 3000000000.0 differs from its saturated int 2147483647, so it goes to
				// decimalFormat too.
				value = ((Double)value).intValue();
				return integerFormat();
			}
			else
				return decimalFormat();
		}
		else if (type.equals("Integer"))
			return integerFormat();
		else if (type.equals("Long"))
			return longFormat();
		else
		{
			// Any other class, such as Boolean, Short or Float, is written with toString and
			// tagged TEXT.
			dataType = "TEXT";
			return value.toString();
		}
	}

	/**
	 * Formats the non-null columns in the order given by provider.getColumnNames. Null columns are
	 * skipped, so the array can be shorter than the column list and positions need not match
	 * column indexes.
	 */
	public String[] js_formatRecord(IRecord record)	
	{	
		dataType = null; //js_getDataType() will return the dataType of the last formatted column
		ArrayList cols = provider.getColumnNames(record);
		ArrayList results = new ArrayList();
		for (int j=0; j<cols.size();j++)
		{
			Object recvalue =record.getValue(cols.get(j).toString());
			if (recvalue != null)
			{
				String colvalue = format(recvalue);
				results.add(colvalue);
			}
		}
		String[] stringResults = new String[results.size()];
		stringResults = (String[])results.toArray(stringResults);
		return stringResults;
	}
	
	/**
	 * Builds a grid of rows by column names in which null cells become empty strings rather than
	 * being dropped; afterwards dataType holds the tag of the last non-null cell formatted.
	 */
	public String[][] js_formatDataset(JSDataSet dataset)
	{
		IDataSet data = dataset.getDataSet();
		String [] columnNames = data.getColumnNames();
		String[][] result = new String[data.getRowCount()][columnNames.length];
		for (int i=0; i<data.getRowCount(); i++)
		{
			Object[] row = data.getRow(i);
			for(int j=0;j<row.length;j++)
				for (int k=0;k<columnNames.length;k++)
				{
					Object cell = row[j];
					if (cell == null)
						result[i][j]="";
					else
						result[i][j] = format(cell);
				}
		}
		return result;
	}
	
	/**
	 * Returns one pair of column name and text per column and keeps null columns as empty text, so
	 * every column keeps its position; dataType is not reset first.
	 */
	public String[][] js_formatRecordUsingColumnNames(IRecord record)	
	{		
		ArrayList cols = provider.getColumnNames(record);
		ArrayList results = new ArrayList();
		for (int j=0; j<cols.size();j++)
		{
			Object recvalue =record.getValue(cols.get(j).toString());
			String[] cell = new String[2];
			if (recvalue != null)
			{
				String colvalue = format(recvalue);
				cell[0] = cols.get(j).toString();
				cell[1] = colvalue;
			}
			else
			{
				cell[0] = cols.get(j).toString();
				cell[1] = "";
			}
			results.add(cell);
		}
		String[][] stringResults = new String[results.size()][2];
		stringResults = (String[][])results.toArray(stringResults);
		return stringResults;
	}

	public XMLElement js_getParamsAsXMLElement()
	{
		return js_getParamsAsXMLElement(XMLRecordDescription.recordFormat);
	}
	
	@SuppressWarnings("unchecked")
	private XMLElement js_getParamsAsXMLElement(String name)
	{
		// The seven child tags match those read by the Element constructor and
		// fillFormatFromElement, so the element can rebuild a formatter with the same patterns.
		Element result = new Element(name);
		Element param = new Element("DATE");
		param.setText(date);
		result.addContent(param);
		
		param = new Element("DATETIME");
		param.setText(dateTime);
		result.addContent(param);
		
		param = new Element("DATETIMESECONDS");
		param.setText(dateTimeSeconds);
		result.addContent(param);
		
		param = new Element("DATETIMEMILLISECONDS");
		param.setText(dateTimeMilliseconds);
		result.addContent(param);
		
		param = new Element("NUMBER");
		param.setText(number);
		result.addContent(param);
		
		param = new Element("INTEGER");
		param.setText(integer);
		result.addContent(param);
		
		param = new Element("MEDIA");
		param.setText(media);
		result.addContent(param);
		
		return new XMLElement(provider,result);
	}

	/**
	 * Maps a simple class name, ignoring case, to a type tag; any other name, including Long,
	 * Double or Date, gives null.
	 */
	public String getDataType(String className)
	{
		String result = null;
		
		if (className.equalsIgnoreCase("integer"))
			result = "INTEGER";
		else if (className.equalsIgnoreCase("string"))
			result = "TEXT";
		else if (className.equalsIgnoreCase("byte[]"))
			result = "MEDIA";
		else if (className.equalsIgnoreCase("bigdecimal"))
			result = "NUMBER";
		else if (className.equalsIgnoreCase("timestamp"))
			result = "DATETIME";
		return result;
	}
	
	/**
	 * The formatting element's patterns are copied into this instance before parsing and stay in
	 * effect for later calls.
	 */
	public Object[] js_getRecordObject(XMLElement record,XMLElement formatting)
	{
		Element format = formatting.getJdomElement();
		Element rec = record.getJdomElement();
		return getRecordData(format,rec);
	}

	/**
	 * Same as the two-Element overload, with the arguments in the order record, format.
	 */
	public Object[] getRecordData(Element record, XMLElement format)
	{
		return getRecordData(format.getJdomElement(), record);
	}
	
	/**
	 * A null format keeps the patterns this instance already holds.
	 */
	public Object[] getRecordData(Element record)
	{
		return getRecordData(null, record);
	}
	/**
	 * Reads each child of the data tag as a triple of element name, type attribute and text, then
	 * converts the triples with getRecordFromText. Returns null when the data tag is absent, and
	 * an empty data tag also gives null. The returned value is an Object[][] of name and value
	 * pairs, typed as Object[].
	 */
	@SuppressWarnings("unchecked")
	public Object[] getRecordData(Element format,Element record)
	{
		// Loading the patterns comes first because getRecordFromText reads the fields, not its
		// arguments.
		if (format != null)
			fillFormatFromElement(format);
		
		if (record.getChild(XMLRecordDescription.dataTagName) == null)
			return null;
		
		ArrayList results = new ArrayList();

		Iterator iter = record.getChild(XMLRecordDescription.dataTagName).getChildren().iterator();
		while (iter.hasNext())
		{
			Element singleField = (Element)iter.next();
			String[] data = new String[3];
			data[0] = singleField.getName(); //returns the column name
			data[1] = singleField.getAttributeValue("type"); //returns the column type
			data[2] = singleField.getText();
			results.add(data);
		}
		
		String[][] stringResults = new String[results.size()][];
		stringResults = (String[][]) results.toArray(stringResults);
		return getRecordFromText(stringResults);
	}
	
	/**
	 * Same as getRecordData, but reads the children of the calculation tag instead of the data
	 * tag.
	 */
	public Object[] getCalculationData(Element record)
	{
		return getCalculationData(null, record);
	}
	@SuppressWarnings("unchecked")
	public Object[] getCalculationData(Element format,Element record)
	{
		if (format != null)
			fillFormatFromElement(format);
		
		if (record.getChild(XMLRecordDescription.calculationTagName) == null)
			return null;
		
		ArrayList results = new ArrayList();

		Iterator iter = record.getChild(XMLRecordDescription.calculationTagName).getChildren().iterator();
		while (iter.hasNext())
		{
			Element singleField = (Element)iter.next();
			String[] data = new String[3];
			data[0] = singleField.getName(); //returns the column name
			data[1] = singleField.getAttributeValue("type"); //returns the column type
			data[2] = singleField.getText();
			results.add(data);
		}
		
		String[][] stringResults = new String[results.size()][];
		stringResults = (String[][]) results.toArray(stringResults);
		return getRecordFromText(stringResults);
	}
	
	/**
	 * Matches tag names ignoring case and overwrites only the patterns that are present; unknown
	 * tags are ignored, and untouched stays as it was.
	 */
	@SuppressWarnings("unchecked")
	private void fillFormatFromElement(Element formattingElement) {
		Iterator iter = formattingElement.getChildren().iterator();
		while(iter.hasNext())
		{
			Element singleFormat = (Element)iter.next();
			if (singleFormat.getName().equalsIgnoreCase("DATE"))
				date = singleFormat.getText();
			else
				if (singleFormat.getName().equalsIgnoreCase("DATETIMEMILLISECONDS"))
					dateTimeMilliseconds = singleFormat.getText();
				else
					if (singleFormat.getName().equalsIgnoreCase("DATETIMESECONDS"))
						dateTimeSeconds = singleFormat.getText();
					else
						if (singleFormat.getName().equalsIgnoreCase("DATETIME"))
							dateTime = singleFormat.getText();
						else
							if (singleFormat.getName().equalsIgnoreCase("NUMBER"))
								number = singleFormat.getText();
							else	
								if (singleFormat.getName().equalsIgnoreCase("INTEGER"))
									integer = singleFormat.getText();
								else
									if (singleFormat.getName().equalsIgnoreCase("MEDIA"))
										media = singleFormat.getText();
		}
	}

	/**
	 * Turns triples of name, type and text into pairs of name and value using the current
	 * patterns. Null or empty text gives a null value; a parse or decode failure is logged through
	 * Debug.error and also leaves null. A type that matches no branch, or a media name other than
	 * Base64, UUEncode or null, leaves null as well. A null type with non-empty text throws
	 * NullPointerException at the first equalsIgnoreCase.
	 */
	private Object[][] getRecordFromText(String[][] input)
	{
		if (input == null ||
			input.length == 0)
			return null;
		Object[][] result = new Object[input.length][2];

		for (int i=0; i<input.length;i++)
		{
			String column = input[i][0].toString();
			String datatype = input[i][1]==null?null:input[i][1].toString();
			String value = input[i][2]==null?null:input[i][2].toString();
			
			result[i][0] = column;
			
			//if the text value is null or empty, don't touch it
			if (value == null || value.length()==0)
				result[i][1] = null;
			else
				if (datatype.equalsIgnoreCase("TEXT"))
					result[i][1] = value;
				else
					if (datatype.equalsIgnoreCase("INTEGER"))
					{
				        // DecimalFormat.parse stops at the first character it cannot use, so with
				        // #,### under an English locale "1,234" gives 1234 and "12abc" gives 12;
				        // intValue then drops any fraction and narrows values that do not fit an
				        // int.
				        DecimalFormat integerFormat = new DecimalFormat(integer);
				        try {
							Number num = integerFormat.parse(value);
							int intValue = num.intValue();
							result[i][1]=intValue;
				        } catch (ParseException e) {
							Debug.error(e);
				        }
					}
					else
						if (datatype.equalsIgnoreCase("NUMBER"))
						{
					        // Without setParseBigDecimal the parsed Number is a Long for whole
					        // values and a Double otherwise, never a BigDecimal.
					        DecimalFormat numberFormat = new DecimalFormat(number);
					        try {
								Number d = numberFormat.parse(value);
								result[i][1]=d;
					        } catch (ParseException e) {
								Debug.error(e);
					        }
						}
						else
							if (datatype.equalsIgnoreCase("MEDIA"))
							{
								// A null encoder name counts as Base64 here; HEX text is not
								// decoded and leaves the value null.
								if ((media == null) ||
									(media.equalsIgnoreCase("Base64")))
								{
									try {
										result[i][1] = decodeBase64(value);
									} catch (IOException e) {
										Debug.error(e);
									} 
								}
								else
									if (media.equalsIgnoreCase("UUEncode"))
									{
										try {
											result[i][1] = decodeUU(value);
										} catch (IOException e) {
											Debug.error(e);
										} 
									}
							}
							else
								if (datatype.equalsIgnoreCase("DATE"))
								{
									// SimpleDateFormat is lenient by default, so an out-of-range
									// field such as day 32 rolls into the next month instead of
									// failing.
									SimpleDateFormat dateFormat = new SimpleDateFormat(date);
									Date dateValue = null;
									try {
										dateValue = dateFormat.parse(value);
									} catch (ParseException e) {
										Debug.error(e);
									}
									result[i][1]=dateValue;
								}
								else
									if (datatype.equalsIgnoreCase("DATETIME"))
									{
										SimpleDateFormat dateFormat = new SimpleDateFormat(dateTime);
										Date dateValue = null;
										try {
											dateValue = dateFormat.parse(value);
										} catch (ParseException e) {
											Debug.error(e);
										}
										result[i][1]=dateValue;
									}
									else
										if (datatype.equalsIgnoreCase("DATETIMESECONDS"))
										{	
											SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeSeconds);
											Date dateValue = null;
											try {
												dateValue = dateFormat.parse(value);
											} catch (ParseException e) {
												Debug.error(e);
											}
											result[i][1]=dateValue;
										}
										else
											if (datatype.equalsIgnoreCase("DATETIMEMILLISECONDS"))
											{	
												SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeMilliseconds);
												Date dateValue = null;
												try {
													dateValue = dateFormat.parse(value);
												} catch (ParseException e) {
													Debug.error(e);
												}
												result[i][1]=dateValue;
											}
											else
												if (datatype.equalsIgnoreCase("MILLISECONDS"))
												{
													// The text is read as epoch milliseconds;
													// non-numeric text throws NumberFormatException,
													// which is not caught here.
													long ms = new Long(value).longValue();
													Date dateValue = new Date(ms);
													result[i][1]=dateValue;
												}
		}	
		return result;
	}
	
	/**
	 * Accepts two or three String arguments; any other count or a non-String argument returns null
	 * without parsing.
	 */
	public Object js_getObjectFromString(Object[] args) {
		if (args.length == 2 && args[0] instanceof String && args[1] instanceof String)
			return getObjectFromString((String)args[0],(String)args[1],null);
		else if (args.length == 3 && args[0] instanceof String && args[1] instanceof String && args[2] instanceof String)
			return getObjectFromString((String)args[0],(String)args[1],(String)args[2]);
		else
			return null;
	}

	/**
	 * Unlike getRecordFromText, a failed number or media parse returns the input string, while a
	 * failed date parse returns null. An explicit format replaces the stored pattern for this call
	 * only, and for MEDIA it names the encoder. An unknown datatype returns the input unchanged,
	 * and a null datatype throws NullPointerException.
	 */
	public Object getObjectFromString(String input,String datatype, String format)
	{
		//if no format given, use the default
		if (datatype.equalsIgnoreCase("TEXT"))
			return input;
		else
			if (datatype.equalsIgnoreCase("DATE") ||
				datatype.equalsIgnoreCase("DATETIME") ||
				datatype.equalsIgnoreCase("DATETIMESECONDS") ||
				datatype.equalsIgnoreCase("DATETIMEMILLISECONDS"))
			{
				// Tags are matched ignoring case, so datetimeSeconds and DATETIMESECONDS select
				// the same stored pattern.
				if (format == null)
				{
					if (datatype.equalsIgnoreCase("date"))
						format = date;
					else if (datatype.equalsIgnoreCase("datetime"))
						format = dateTime;
					else if (datatype.equalsIgnoreCase("datetimeSeconds"))
						format = dateTimeSeconds;
					else if (datatype.equalsIgnoreCase("datetimeMilliseconds"))
						format = dateTimeMilliseconds;
					else
						return null;
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat(format);
					Date dateValue = null;
					try {
						dateValue = dateFormat.parse(input);
					} catch (ParseException e) {
						Debug.error(e);
					}
				return dateValue;
			}
			else if (datatype.equalsIgnoreCase("INTEGER"))
			{
				if (format == null)
					format = integer;
				DecimalFormat integerFormat = new DecimalFormat(format);
				try {
					Number num = integerFormat.parse(input);
					int intValue = num.intValue();
					return intValue;
				} catch (ParseException e) {
					Debug.error(e);
					return input;
				}				
			}
			else if (datatype.equalsIgnoreCase("NUMBER"))
			{
				if (format == null)
					format = number;
				DecimalFormat numberFormat = new DecimalFormat(format);
					try {
						Number d = numberFormat.parse(input);
						return d;
					} catch (ParseException e) {
						Debug.error(e);
						return input;
					}
			}
			else if (datatype.equalsIgnoreCase("MEDIA"))
			{
				if ((format == null) ||
						(format.equalsIgnoreCase("Base64")))
						{
							try {
								return decodeBase64(input);
							} catch (IOException e) {
								Debug.error(e);
								return input;
							} 
						}
						else if (format.equalsIgnoreCase("UUEncode"))
						{
							try {
								return decodeUU(input);
							} catch (IOException e) {
								Debug.error(e);
								return input;
							} 
						}
			}
			else 
				return input;
			// Reached only by MEDIA with an encoder name other than Base64 or UUEncode, e.g. HEX,
			// which returns the undecoded input.
			return input;
	}
	
	

//Empfängt ein Date-Blob und gibt es formatiert als String zurück
	private String dateFormat()
	{
		// Chooses the shortest pattern that loses nothing, using calendar fields in the default
		// time zone: midnight uses date, zero seconds uses dateTime, zero milliseconds uses
		// dateTimeSeconds, and anything else uses dateTimeMilliseconds. For example, 14:30:00.000
		// gives DATETIME and 14:30:15.250 gives DATETIMEMILLISECONDS. The first two tests ignore
		// milliseconds, so 00:00:00.500 is written as a plain DATE.
		SimpleDateFormat formatter = new SimpleDateFormat();
		String result;
		Date inputDate = (Date)value;
		Calendar input = Calendar.getInstance();
	    input.setTime(inputDate);
	    if (input.get(Calendar.HOUR_OF_DAY)== 0 &&
	    	input.get(Calendar.MINUTE)== 0 &&
	    	input.get(Calendar.SECOND)== 0 )
	    	{
	    		formatter = new SimpleDateFormat(date);
	    		result = formatter.format(inputDate);
	    		dataType = "DATE";
	    	}
	    else
	    	if (input.get(Calendar.SECOND)==0)
	    	{
	    		formatter = new SimpleDateFormat(dateTime);
	    		result = formatter.format(inputDate);
	    		dataType = "DATETIME";
	    	}
	    	else
	    		if (input.get(Calendar.MILLISECOND)== 0)	
	    		{	
	    			formatter = new SimpleDateFormat(dateTimeSeconds);
		    		result = formatter.format(inputDate);
		    		dataType = "DATETIMESECONDS";
	    		}
	    		else
	    		{	
	    			formatter = new SimpleDateFormat(dateTimeMilliseconds);
		    		result = formatter.format(inputDate);
		    		dataType = "DATETIMEMILLISECONDS";
	    		}
	    return result;
	}
	
	/**
	 * Encoder names match case-sensitively here; with any other name the method returns null,
	 * while dataType is still set to MEDIA.
	 */
	private String blobFormat()
	{
		dataType = "MEDIA";
		if (media.equals("Base64"))
			return encodeBase64((byte[])value);
		else
			if (media.equals("UUEncode"))
			{
				return encodeUU((byte[])value);
			}
			else
				if (media.equals("HEX"))
				{
					return encodeHex((byte[])value);
				}
				else
					return null;
	}
	
	/**
	 * The instanceof test covers a locale whose NumberFormat is not a DecimalFormat, where the
	 * pattern is not applied. BigDecimal goes through doubleValue, so digits past double precision
	 * are lost; with #,##0.## under an English locale, 1234.567 becomes 1,234.57 by half-even
	 * rounding.
	 */
	private String decimalFormat()
	{
		dataType = "NUMBER";
	    double num;
		NumberFormat form= NumberFormat.getInstance(Locale.getDefault());
		if (form instanceof DecimalFormat)
			((DecimalFormat)form).applyPattern(number);
		if (value.getClass().getSimpleName().equals("Double"))
			num = ((Double)value).doubleValue();
		else
			num = ((BigDecimal)value).doubleValue();

		String result = form.format(num);
		return result;
	}
	
	/**
	 * value must be an Integer at this point, which is why format narrows whole Doubles first;
	 * under an English locale 12345 becomes 12,345.
	 */
	private String integerFormat()
	{
		dataType = "INTEGER";
		DecimalFormat	nf=new DecimalFormat(integer);
		Integer number = (Integer)value;
		String result = nf.format(number);
		return result;
	}
	
	/**
	 * Longs share the integer pattern and the INTEGER tag; getRecordFromText parses INTEGER text
	 * back through intValue, which narrows values outside int range.
	 */
	private String longFormat()
	{
		dataType = "INTEGER";
		DecimalFormat	nf=new DecimalFormat(integer);
		Long number = (Long)value;
		String result = nf.format(number);
		return result;
	}
	public String getSample(String name)
	{
		return null;
	}

	/**
	 * Keys are the script names without the js_ prefix; a null or unknown name returns null.
	 */
	public String getToolTip(String method)
	{
		if (method==null)
			return null;

		if (method.equals("date"))
			return "Gets / sets the date format pattern used for dates, where the time portion is 0 (see java.text.SimpleDateFormat).";
		if (method.equals("number"))
			return "Gets / sets the number format pattern used (see java.text.DecimalFormat).";
		if (method.equals("media"))
			return "Gets / sets the media encoder (Base64 or UUEncode).";
		if (method.equals("dateTimeSeconds"))
			return "Gets / sets the date format pattern for dates where the time portion is not 0 (see java.text.SimpleDateFormat).";
		if (method.equals("dateTimeMilliseconds"))
			return "Gets / sets the date format pattern for dates where the milliseconds portion is not 0 (see java.text.SimpleDateFormat). The default is set to \"dd.MM.yyyy HH:mm:ss\", which means that milliseconds will NOT be part of the formatted object.";
		if (method.equals("integer"))
			return "Gets / sets the integer format pattern (see java.text.DecimalFormat).";
		if (method.equals("dateTime"))
			return "If true, a time will be formatted to the given pattern if the seconds portion is 0.";
		if (method.equals("formatObject"))
			return "Formats any given object (typically a column of a record) according to its type and returns a String.";
		if (method.equals("formatRecord"))
			return "Formats a record and returns an array of formatted values.";
		if (method.equals("formatRecordUsingColumnNames"))
			return "Formats a record and returns a two-dimensional array of column names and formatted values.";
		if (method.equals("getParamsAsXMLElement"))
			return "Returns this RecordFormatter object as an Element. An optional tag name can be provided, if not, \"formatting\" is used.";
		if (method.equals("getRecordObject"))
			return "Transforms a record Element into an Object. All record data included will be formatted to the original data type using the RecordFormatter element provided.";
		if (method.equals("getObjectFromString"))
			return "Transforms a string input with a given format into an object of the given data type.";
		if (method.equals("formatDataset"))
			return "Formats a given dataset and returns an array of formatted values.";
			
		return null;
	}

	/**
	 * Unlike getToolTip, a null method throws NullPointerException here; unlisted methods return
	 * null.
	 */
	public String[] getParameterNames(String method)
	{
		if (method.equals("formatObject"))
			return new String[] { "object" };
		if (method.equals("formatRecord"))
			return new String[] { "record" };
		if (method.equals("formatRecordUsingColumnNames"))
			return new String[] { "record" };
		if (method.equals("getRecordObject"))
			return new String[] { "Element recordData","Element recordFormatter" };
		if (method.equals("getObjectFromString"))
			return new String[] { "String input","String datatype","[String formatString]" };
		
		return null;
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}
	
	public static void main(String[] args)
	{
		System.exit(0);
	}
	// The JDK 17 replacements of the removed sun.misc encoders, giving the text they gave: lines of
	// 57 bytes (Base64), 45 bytes (UU, between "begin 644 encoder.buf" and "end") and 16 bytes (hex
	// dump), each full line ended by the line separator.
	static String encodeBase64(byte[] data)
	{
		String nl = System.lineSeparator();
		String text = java.util.Base64.getMimeEncoder(76, nl.getBytes()).encodeToString(data);
		// The MIME encoder only puts separators between lines, so when the input fills whole
		// 57-byte lines a separator is appended after the last one as well: 114 bytes give two
		// 76-character lines plus a trailing separator, while 100 bytes give a 76-character and a
		// 60-character line with none. An empty input gives an empty string.
		return data.length > 0 && data.length % 57 == 0 ? text + nl : text;
	}

	static byte[] decodeBase64(String text) throws IOException
	{
		try {
			// The MIME decoder skips line separators and other characters outside the alphabet;
			// bad padding surfaces as IOException, the same failure type the UU decoder uses.
			return java.util.Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}

	static String encodeUU(byte[] data)
	{
		String nl = System.lineSeparator();
		// Each line starts with its byte count plus space as a character, then four characters per
		// three bytes, each a 6-bit value plus space; 45 bytes give the count character M and 60
		// data characters. When the last line is full, the appended space forms its own zero-count
		// line; after a short last line the space is added to that line.
		StringBuilder sb = new StringBuilder("begin 644 encoder.buf").append(nl);
		for (int line = 0; line < data.length; line += 45) {
			int n = Math.min(45, data.length - line);
			sb.append((char) ((n & 0x3f) + ' '));
			for (int j = line; j < line + n; j += 3) {
				// The masks keep only the needed bits of the sign-extended bytes; missing bytes in
				// a short final group are filled with 1, and the line's count tells the decoder
				// how many bytes to keep.
				int a = data[j], b = j + 1 < line + n ? data[j + 1] : 1, c = j + 2 < line + n ? data[j + 2] : 1;
				sb.append((char) (((a >>> 2) & 0x3f) + ' ')).append((char) ((((a << 4) & 0x30) | ((b >>> 4) & 0xf)) + ' '))
					.append((char) ((((b << 2) & 0x3c) | ((c >>> 6) & 0x3)) + ' ')).append((char) ((c & 0x3f) + ' '));
			}
			if (n == 45) sb.append(nl);
		}
		return sb.append(" ").append(nl).append("end").append(nl).toString();
	}

	static byte[] decodeUU(String text) throws IOException
	{
		// Skips to the begin line, then decodes lines until an empty line, the end line or the end
		// of input. Each line writes exactly its count in bytes, so a line holding only a space
		// writes nothing and the padding in a last group is dropped; a line starting with # and
		// four characters yields 3 bytes.
		String[] lines = text.split("\r?\n");
		int i = 0;
		while (i < lines.length && !lines[i].startsWith("begin")) i++;
		if (i == lines.length) throw new IOException("UUDecoder: No begin line.");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (i++; i < lines.length && !lines[i].isEmpty() && !lines[i].equals("end"); i++) {
			String line = lines[i];
			int n = (line.charAt(0) - ' ') & 0x3f;
			for (int j = 1, written = 0; written < n && j < line.length(); j += 4) {
				int[] v = new int[4];
				for (int k = 0; k < 4; k++) v[k] = j + k < line.length() ? (line.charAt(j + k) - ' ') & 0x3f : 0;
				// Rebuilds three bytes from four 6-bit values by reversing the encoder's shifts; &
				// 0xff trims the bits shifted above a byte, and the first value needs no mask
				// because its 6 plus 2 bits fit in a byte.
				int[] b = { (v[0] << 2) | (v[1] >>> 4), ((v[1] << 4) | (v[2] >>> 2)) & 0xff, ((v[2] << 6) | v[3]) & 0xff };
				for (int k = 0; k < 3 && written < n; k++, written++) out.write(b[k]);
			}
		}
		return out.toByteArray();
	}

	/**
	 * Writes 16 bytes per line: a four-digit hex offset, the byte values in hex with an extra gap
	 * after the eighth, then the bytes as characters, where values below space or above z show as
	 * a dot. A short final line stops after its hex values, with no character column and no
	 * separator; 20 bytes give one full line and a line starting 0010: with four values.
	 */
	static String encodeHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (int line = 0; line < data.length; line += 16) {
			int n = Math.min(16, data.length - line);
			// The offset is masked to 16 bits, so it wraps after 65536 bytes of input.
			sb.append(String.format("%04X: ", line & 0xffff));
			for (int j = 0; j < n; j++) {
				sb.append(String.format("%02X ", data[line + j])).append(j == 7 ? "  " : "");
			}
			if (n < 16) break;
			sb.append(' ');
			for (int j = 0; j < n; j++) {
				byte b = data[line + j];
				sb.append(b < ' ' || b > 'z' ? '.' : (char) b);
			}
			sb.append(System.lineSeparator());
		}
		return sb.toString();
	}
}
