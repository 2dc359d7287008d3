/* Stand-in for Servoy's repository exception. */
package com.servoy.j2db.persistence;

import com.servoy.j2db.util.ServoyException;

public class RepositoryException extends ServoyException {
	public RepositoryException(String message) {
		super(message);
	}
}
