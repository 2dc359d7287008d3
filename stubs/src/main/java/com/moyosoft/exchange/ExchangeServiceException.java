/* Stand-in for the Exchange connector's ExchangeServiceException: the error of any operation of the in-memory store. */
package com.moyosoft.exchange;

public class ExchangeServiceException extends RuntimeException {
	public ExchangeServiceException(String message) {
		super(message);
	}
}
