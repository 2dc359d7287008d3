/*
 * Checked exception whose fixed message says that only the Base64, HEX and UUEncode encoders are
 * allowed.
 */
package com.norsania.plugin.xml;

public class BadEncoderException extends Exception
{
	private static final long serialVersionUID = 8383323283667731989L;

	public BadEncoderException()
	{
		super("Illegal encoder (only Base64, HEX, UUEncode allowed)");
	}

}
