/*
 * Wraps a GData contact organization so scripts can read and change it through js_get/js_set
 * pairs, each touching one part of the wrapped object. Getters turn absent parts into null, or
 * into false for the primary flag. Setters given null clear the matching part. Label and rel-based
 * type are kept mutually exclusive: setting either one clears the other, but clearing the label
 * leaves any type in place. getToolTip supplies help text keyed by the property names these pairs
 * share.
 */
package com.norsania.plugins.google;

import com.google.gdata.data.extensions.OrgDepartment;
import com.google.gdata.data.extensions.OrgJobDescription;
import com.google.gdata.data.extensions.OrgName;
import com.google.gdata.data.extensions.OrgSymbol;
import com.google.gdata.data.extensions.OrgTitle;
import com.google.gdata.data.extensions.Where;
import com.servoy.j2db.scripting.IScriptObject;

public class Organization implements IScriptObject
{
	/**
	 * Every accessor and toString dereference this without a null check, so the wrapper must be
	 * built around an existing organization before any of them is used.
	 */
	private com.google.gdata.data.extensions.Organization _organization;
	
	public Organization(com.google.gdata.data.extensions.Organization organization)
	{
		_organization = organization;
	}
	
	public Organization()
	{
	}
	
	public Class[] getAllReturnedTypes()
	{
		return null;
	}
	
	/**
	 * Returns the wrapped object itself, so changes made through the js_set methods show up for
	 * whoever holds it.
	 */
	public com.google.gdata.data.extensions.Organization getOrganization()
	{
		return _organization;
	}
	
	public String[] getParameterNames(String methodName)
	{
		return null;
	}
	
	public String getSample(String methodName)
	{
		return null;
	}
	
	/**
	 * Keys are the property names shared by each js_get/js_set pair, e.g. "department" for
	 * js_getDepartment and js_setDepartment; any other name yields null.
	 */
	public String getToolTip(String methodName)
	{
		if (methodName.equals("department"))
		{
			return "Gets / Sets the department of this organization.";
		}
		if (methodName.equals("jobDescription"))
		{
			return "Gets / Sets the job description of the contact in this organization.";
		}
		if (methodName.equals("label"))
		{
			return "Gets / Sets the label of this organization. Please note that only a label or a type can be set. By setting the label the type will be deleted.";
		}
		if (methodName.equals("location"))
		{
			return "Gets / Sets the location of this organization.";
		}
		if (methodName.equals("name"))
		{
			return "Gets / Sets the name of this organization.";
		}
		if (methodName.equals("isPrimary"))
		{
			return "Gets / Sets whether this is the primary organization.";
		}
		if (methodName.equals("symbol"))
		{
			return "Gets / Sets the organization symbol/ticker.";
		}
		if (methodName.equals("title"))
		{
			return "Gets / Sets the position in organization.";
		}
		if (methodName.equals("type"))
		{
			return "Gets / Sets the organization type. Possible values are <b>work</b> and <b>other</b>. Please note that only a label or a type can be set. By setting the label the type will be deleted.";
		}
		
		return null;
	}
	
	public boolean isDeprecated(String methodName)
	{
		return false;
	}
	
	public String js_getDepartment()
	{
		if (! _organization.hasOrgDepartment())
			return null;
		
		return _organization.getOrgDepartment().getValue();
	}
	
	public String js_getJobDescription()
	{
		if (! _organization.hasOrgJobDescription())
			return null;
		
		return _organization.getOrgJobDescription().getValue();
	}
	
	public String js_getLabel()
	{
		return _organization.getLabel();
	}
	
	public String js_getLocation()
	{
		Where w = _organization.getWhere();
		// A missing Where element and a Where with no value string both read as null.
		if ((w == null) || (w.getValueString() == null))
			return null;
		
		return w.getValueString();
	}
	
	public String js_getName()
	{
		if (! _organization.hasOrgName())
			return null;
		
		return _organization.getOrgName().getValue();
	}
	
	public boolean js_getIsPrimary()
	{
		// An organization with no primary attribute reads as not primary, so scripts always get a
		// plain boolean.
		if (! _organization.hasPrimary())
			return false;
		
		return _organization.getPrimary();
	}
	
	public String js_getSymbol()
	{
		OrgSymbol symbol = _organization.getOrgSymbol();
		if (symbol == null)
			return null;
		
		return symbol.getValue();
	}
	
	public String js_getTitle()
	{
		if (! _organization.hasOrgTitle())
		{
			return null;
		}
		
		return _organization.getOrgTitle().getValue();
	}
	
	public String js_getType()
	{
		// Only the two rel URIs that js_setType writes are recognised, e.g. a rel ending in #work
		// reads as "work"; a null rel or any other URI reads as null.
		String rel = _organization.getRel();
		if (rel == null)
			return null;
		
		if (rel.equals("http://schemas.google.com/g/2005#work"))
		{
			return "work";
		}
		else if (rel.equals("http://schemas.google.com/g/2005#other"))
		{
			return "other";
		}
		else
			return null;
	}
	
	public void js_setDepartment(String department)
	{
		if (department == null)
		{
			_organization.setOrgDepartment(null);
			return;
		}
		
		_organization.setOrgDepartment(new OrgDepartment(department));
	}
	
	public void js_setJobDescription(String jobDescription)
	{
		if (jobDescription == null)
		{
			_organization.setOrgJobDescription(null);
			return;
		}
		
		_organization.setOrgJobDescription(new OrgJobDescription(jobDescription));
	}
	
	public void js_setLabel(String label)
	{
		// Clearing the label leaves the rel untouched, so an organization with a type keeps it.
		if (label == null)
		{
			_organization.setLabel(null);
			return;
		}
		
		// The rel is removed before the label is stored, keeping label and type mutually
		// exclusive.
		_organization.setRel(null);
		
		_organization.setLabel(label);
	}
	
	public void js_setLocation(String location)
	{
		if (location == null)
		{
			_organization.setWhere(null);
			return;
		}
		
		Where loc = new Where();
		loc.setValueString(location);
		
		_organization.setWhere(loc);
	}
	
	public void js_setName(String name)
	{
		if (name == null)
		{
			_organization.setOrgName(null);
			return;
		}
		
		_organization.setOrgName(new OrgName(name));
	}
	
	public void js_setIsPrimary(boolean b)
	{
		_organization.setPrimary(b);
	}
	
	public void js_setSymbol(String s)
	{
		if (s == null)
		{
			_organization.setOrgSymbol(null);
			return;
		}
		
		_organization.setOrgSymbol(new OrgSymbol(s));
	}
	
	public void js_setTitle(String title)
	{
		if (title == null)
		{
			_organization.setOrgTitle(null);
			return;
		}
		
		_organization.setOrgTitle(new OrgTitle(title));
	}
	
	public void js_setType(String type)
	{
		// A null type is ignored rather than clearing anything, unlike the other setters.
		if (type == null)
			return;
		
		// Any type assignment drops the label, mirroring js_setLabel.
		_organization.setLabel(null);
		
		// Matching ignores case, and any value other than work, e.g. "Other" or "school", is
		// stored as the #other rel.
		if (type.equalsIgnoreCase("work"))
		{
			_organization.setRel("http://schemas.google.com/g/2005#work");
		}
		else
		{
			_organization.setRel("http://schemas.google.com/g/2005#other");
		}
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[Organization: ");
		// Produces e.g. "[Organization: Acme]", or "[Organization: no name]" when there is no name
		// element; a name element whose value is null appends "null", as StringBuffer does for
		// null strings.
		if (_organization.getOrgName() != null)
		{
			sb.append(_organization.getOrgName().getValue());
		}
		else
			sb.append("no name");
		sb.append("]");
		
		return sb.toString();
	}
}
