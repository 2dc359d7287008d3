package com.norsania.plugin.xml;

import com.servoy.j2db.scripting.IScriptObject;

import org.jdom.Namespace;

/**
 * Wraps a JDOM Namespace. The prefix and uri fields are kept separately from it.
 */
public class XMLNamespace implements IScriptObject
{
	
	private Namespace ns;
	private String prefix;
	private String uri;
	
	public XMLNamespace()
	{
		// Both prefix and uri stay null here, so toString reports that none are set.
		this.ns = Namespace.NO_NAMESPACE;
	}
	
	public XMLNamespace( Namespace namespace )
	{
		this.ns = namespace;
		this.prefix = this.ns.getPrefix();
		this.uri = this.ns.getURI();
		
	}
	
	public XMLNamespace( String uri )
	{
		this.ns = Namespace.getNamespace( uri );
		this.uri = uri;
	}
	
	public XMLNamespace( String prefix, String uri )
	{
		this.ns = Namespace.getNamespace( prefix, uri );
		this.prefix = prefix;
		this.uri = uri;
	}
	
	public Namespace getJdomNamespace()
	{
		this.ns = Namespace.getNamespace( this.prefix, this.uri );
		return this.ns;
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append( "[XMLNamespace: " );
		if ( prefix == null && uri == null )
			result.append( "no prefix and URI set" );
		else
		{
			if ( prefix != null )
				result.append( "prefix \"" + prefix + "\" " );
			if ( uri != null )
				result.append( "mapped to URI \"" + uri + "\"" );
		}
		result.append( "]" );
		return result.toString();
	}
	
	/**
	 * Gets the prefix for this XMLNamespace object.
	 * 
	 */
	public String js_getPrefix()
	{
		return this.prefix;
	}
	
	/**
	 * Sets the prefix for this XMLNamespace object.
	 * 
	 */
	public void js_setPrefix( String prefix )
	{
		// Changes the stored string. The wrapped Namespace is rebuilt from the prefix and URI
		// when getJdomNamespace is called.
		this.prefix = prefix;
	}
	
	/**
	 * Gets the URI for this XMLNamespace object.
	 * 
	 */
	public String js_getUri()
	{
		return this.uri;
	}
	
	/**
	 * Sets the URI for this XMLNamespace object.
	 * 
	 */
	public void js_setUri( String uri )
	{
		this.uri = uri;
	}
	
	public String getSample( String arg0 )
	{
		return null;
	}
	
	public String getToolTip( String methodName )
	{
		// This comparison is never true; a null name throws before it is reached.
		if ( methodName.equals( null ) )
			return null;
		else if ( methodName.equals( "prefix" ) )
		{
			return new String( "Gets / sets the prefix of the namespace" );
		}
		else if ( methodName.equals( "uri" ) )
		{
			return new String( "Gets / sets the URI of the namspace" );
		}
		else
			return null;
	}
	
	public String[] getParameterNames( String methodName )
	{
		
		return null;
	}
	
	public boolean isDeprecated( String arg0 )
	{
		return false;
	}
	
	public Class[] getAllReturnedTypes()
	{
		
		return null;
	}	
	
}
