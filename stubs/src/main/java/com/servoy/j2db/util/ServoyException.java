/* Stand-in for Servoy's checked exception. */
package com.servoy.j2db.util;

public class ServoyException extends Exception {
	public ServoyException() {
	}

	public ServoyException(String message) {
		super(message);
	}
}
