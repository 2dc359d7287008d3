package com.norsania.plugins.google;

/**
 * Interface for Google service clients
 * 
 *
 */
public interface IGoogleService {
	/**
	 * Returns whether the connection succeeded; a false return keeps the service out of the
	 * account cache.
	 */
	public boolean connect();
	/**
	 * Time in milliseconds, or -1 when no access is recorded.
	 */
	public long getLastAccessed();
}
