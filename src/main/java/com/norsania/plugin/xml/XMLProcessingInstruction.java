package com.norsania.plugin.xml;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.ProcessingInstruction;

/**
 * Script wrapper around a JDOM ProcessingInstruction. The no-arg constructor leaves pi null, so
 * every accessor except setTarget throws until one is assigned.
 */
public class XMLProcessingInstruction implements IScriptObject
{
	
	private ProcessingInstruction pi;
	
	public XMLProcessingInstruction()
	{
		
	}
	
	public XMLProcessingInstruction( ProcessingInstruction pi )
	{
		this.pi = pi;
	}
	
	public XMLProcessingInstruction( String target )
	{
		this( target, null );
	}
	
	public XMLProcessingInstruction( String target, String[][] data )
	{
		// Each row must hold at least two entries, name then value. When names repeat in a
		// HashMap, the later value wins, and pair order is not kept.
		Map<String, String> map = new HashMap<String, String>();
		if ( data != null )
		{
			for ( int i = 0; i < data.length; i++ )
			{
				map.put( data[i][0], data[i][1] );
			}
		}
		pi = new ProcessingInstruction( target, map );
	}
	
	/**
	 * Returns the target of this processing instruction.
	 * 
	 */
	public String js_getTarget()
	{
		return pi.getTarget();
	}
	
	/**
	 * Sets the target of this processing instruction.
	 * 
	 * @sample var pi = new XMLProcessingInstruction(); pi.setTarget( "test" );
	 * 
	 * @param target
	 */
	public void js_setTarget( String target )
	{
		if ( target == null )
			return;
		if ( pi == null )
		{
			pi = new ProcessingInstruction( target, new HashMap<String, String>() );
			return;
		}
		pi.setTarget( target );
	}
	
	/**
	 * Returns an array of all name/value pairs in this processing instruction.
	 * 
	 */
	public String[][] js_getData()
	{
		List attr = pi.getPseudoAttributeNames();
		// An instruction whose raw data is not name/value pairs may yield no names, so this can
		// return an empty array.
		if ( attr == null )
			return null;
		String[][] result = new String[attr.size()][2];
		int counter = 0;
		for ( Iterator iterator = attr.iterator(); iterator.hasNext(); )
		{
			String name = (String) iterator.next();
			result[counter][0] = name;
			result[counter][1] = pi.getPseudoAttributeValue( name );
			counter++;
		}
		return result;
	}
	
	/**
	 * Sets an array of all name/value pairs in this processing instruction. The previous data will be replaced with this.
	 * 
	 * @sample var pi = new XMLProcessingInstruction( "xml-stylesheet" ); pi.setData([['href','stylesheet.xsl'],['type','text/xsl']]);
	 * 
	 * @param data
	 */
	public void js_setData( String[][] data )
	{
		Map<String, String> map = new HashMap<String, String>();
		// Unlike the constructor, a null array here throws instead of producing empty data.
		for ( int i = 0; i < data.length; i++ )
		{
			map.put( data[i][0], data[i][1] );
		}
		pi.setData( map );
	}
	
	/**
	 * Adds a new name/value pair to this processing instruction.
	 * 
	 * @sample var pi = new XMLProcessingInstruction( "xml" ); pi.addValue( "version", "1.0" );
	 * 
	 * @param name
	 * @param value
	 */
	public void js_addValue( String name, String value )
	{
		pi.setPseudoAttribute( name, value );
	}
	
	/**
	 * Returns the data of the processing instruction as one String. This is NOT an array of name/value-pairs.
	 * 
	 */
	public String js_getRawData()
	{
		return pi.getData();
	}
	
	/**
	 * Sets the data of the processing instruction as one String. This is NOT an array of name/value-pairs.
	 * 
	 * @sample var pi = new XMLProcessingInstruction( "xml-stylesheet" ); pi.setRawData("href=\"stylesheet.xsl\" type=\"text/xsl\"");
	 * 
	 * @param data
	 */
	public void js_setRawData( String data )
	{
		pi.setData( data );
	}
	
	public ProcessingInstruction getProcessingInstruction()
	{
		return pi;
	}
	
	public String toString()
	{
		return "[XMLProcessingInstruction: " + pi.getTarget() + "]";
	}
	
	public Class[] getAllReturnedTypes()
	{
		return null;
	}
	
	public String[] getParameterNames( String method )
	{
		if ( method.equals( "addValue" ) )
			return new String[] { "name", "value" };
		else
			return null;
	}
	
	public String getSample( String method )
	{
		return null;
	}
	
	public String getToolTip( String method )
	{
		if ( method.equals( "addValue" ) )
			return "Adds a name/value (for example \"encoding\", \"UTF8\") pair to the processing instruction.";
		else if ( method.equals( "data" ) )
			return "Gets / Sets a String[name][value] array with all name/value pairs of this processing instruction.";
		else if ( method.equals( "rawData" ) )
			return "Gets / Sets the processing instruction as one String (for example: href=\"stylesheet.xsl\" type=\"text/xsl\").";
		else if ( method.equals( "target" ) )
			return "Gets / Sets the target of the processing instruction.";
		else
			return null;
	}
	
	public boolean isDeprecated( String method )
	{
		return false;
	}
	
}
