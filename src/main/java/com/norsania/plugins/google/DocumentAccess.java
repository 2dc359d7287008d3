/*
 * Wraps a gdata ACL entry so that scripts can read a document sharing rule's address, scope, role
 * and link key, and change its role. Static helpers turn scope, address and role strings into an
 * unsaved AclEntry and return null when any part is not recognised. The getters return null when
 * the entry or the part they read is absent. Setting a role writes either to the with-key part or
 * to the entry's own role, then saves at once.
 */
package com.norsania.plugins.google;

import com.google.gdata.data.acl.AclEntry;
import com.google.gdata.data.acl.AclRole;
import com.google.gdata.data.acl.AclScope;
import com.google.gdata.data.acl.AclScope.Type;
import com.google.gdata.data.acl.AclWithKey;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;

public class DocumentAccess implements IScriptObject
{
	private AclEntry _entry;
	
	public DocumentAccess()
	{
	}
	
	public DocumentAccess(AclEntry entry)
	{
		_entry = entry;
	}
	
	protected AclEntry getAclEntry()
	{
		return _entry;
	}
	
	protected static AclEntry getAclEntryFromString(String address, String scope, String role)
	{
		AclScope aclScope = getScopeFromString(scope, address);
		if (aclScope == null)
		{
			return null;
		}
		AclRole aclRole = getRoleFromString(role);
		if (aclRole == null)
		{
			return null;
		}
		AclEntry retval = new AclEntry();
		retval.setScope(aclScope);
		retval.setRole(aclRole);
		
		return retval;
	}
	
	/**
	 * Accepts reader, writer, owner and none in any case and stores them lower-cased; any other or a
	 * null role returns null.
	 */
	protected static AclRole getRoleFromString(String role)
	{
		if (role == null || !(role.equalsIgnoreCase("reader") || role.equalsIgnoreCase("writer") || role.equalsIgnoreCase("owner") || role.equalsIgnoreCase("none")))
		{
			return null;
		}
		return new AclRole(role.toLowerCase());
	}
	
	/**
	 * Scope names match DOMAIN, GROUP or USER case-insensitively; DEFAULT cannot be built here,
	 * though js_getScope can report it.
	 */
	protected static AclScope getScopeFromString(String scope, String address)
	{
		if (scope == null || address == null)
		{
			return null;
		}
		Type type = null;
		if (scope.equalsIgnoreCase("DOMAIN"))
		{
			type = Type.DOMAIN;
		}
		else if (scope.equalsIgnoreCase("GROUP"))
		{
			type = Type.GROUP;
		}
		else if (scope.equalsIgnoreCase("USER"))
		{
			type = Type.USER;
		}
		else
		{
			return null;
		}
		
		return new AclScope(type, address);
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String methodName)
	{
		return null;
	}	
	
	public String getSample(String methodName)
	{
		return null;
	}

	public String getToolTip(String methodName)
	{
		if (methodName.equals("address"))
		{
			return "Returns the address of this DocumentAccess.";
		}
		if (methodName.equals("scope"))
		{
			return "Returns the scope of this DocumentAccess.";
		}
		if (methodName.equals("role"))
		{
			return "Gets / Sets the role of this DocumentAccess.";
		}
		if (methodName.equals("getKey"))
		{
			return "Returns the authentification key for \"Anyone with the link\" access or null if \"Anyone with the link\" access is disabled.";
		}
		return null;
	}

	public boolean isDeprecated(String methodName)
	{
		return false;
	}

	public String js_getAddress()
	{
		if (_entry == null || _entry.getScope() == null)
		{
			return null;
		}
		return _entry.getScope().getValue();
	}

	/**
	 * If a with-key part exists, only its role is reported, even when that role is null. Values
	 * are upper-cased, so writer becomes WRITER.
	 */
	public String js_getRole()
	{
		if (_entry == null)
		{
			return null;
		}		
		if (_entry.getWithKey() != null)
		{
			AclWithKey withKey = _entry.getWithKey();
			if (withKey.getRole() != null)
			{
				return withKey.getRole().getValue().toUpperCase();
			}
			return null;
		}
	
		if (_entry.getRole() == null)
		{
			return null;
		}
		return _entry.getRole().getValue().toUpperCase();
	}

	public String js_getScope()
	{
		if (_entry == null || _entry.getScope() == null)
		{
			return null;
		}
		String scope = null;
		// Any other scope type leaves the result null.
		if (_entry.getScope().getType().equals(Type.USER))
		{
			scope = "USER";
		}
		else if (_entry.getScope().getType().equals(Type.DOMAIN))
		{
			scope = "DOMAIN";
		}
		else if (_entry.getScope().getType().equals(Type.GROUP))
		{
			scope = "GROUP";
		}
		else if (_entry.getScope().getType().equals(Type.DEFAULT))
		{
			scope = "DEFAULT";
		}
		return scope;
	}

	public void js_setAddress(String address)
	{
	}

	/**
	 * A null or unrecognised role is ignored with no save; a valid role is saved immediately, and
	 * errors are reported rather than thrown.
	 */
	public void js_setRole(String role)
	{
		AclRole aclRole = getRoleFromString(role);
		if (aclRole != null)
		{
			if (_entry.getWithKey() != null)
			{
				_entry.getWithKey().setRole(aclRole);
			}
			else
			{
				_entry.setRole(aclRole);
			}
			try
			{
				_entry.update();
			}
			catch (IOException e)
			{
				GoogleProvider.handleError(e);
			}
			catch (ServiceException e)
			{
				GoogleProvider.handleError(e);
			}
		}
	}

	public void js_setScope(String scope)
	{
	}
	
	public String js_getKey()
	{
		if (_entry == null)
		{
			return null;
		}
		
		AclWithKey withKey = _entry.getWithKey();
		if (withKey != null && withKey.getKey() != null)
		{
			return withKey.getKey();
		}
		
		return null;
	}
	
	/**
	 * An entry without an address prints as PUBLIC with only its role, for example
	 * [DocumentAccess: PUBLIC, role=READER].
	 */
	@Override
	public String toString()
	{
		if (_entry == null)
		{
			return "[DocumentAccess: empty]";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[DocumentAccess: ");
		if (js_getAddress() != null)
		{
			sb.append("address=" + js_getAddress());
			if (js_getRole() != null)
			{
				sb.append(", role=" + js_getRole());
			}
			if (js_getScope() != null)
			{
				sb.append(", scope=" + js_getScope());
			}
		}
		else
		{
			sb.append("PUBLIC");
			if (js_getRole() != null)
			{
				sb.append(", role=" + js_getRole());
			}
		}		
		sb.append("]");
		return sb.toString();
	}
}
