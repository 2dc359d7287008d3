/* Stand-in for the Exchange connector's SensitivityChoices: the values its callers name. */
package com.moyosoft.exchange.item;

public enum SensitivityChoices {
	Confidential, Normal, Personal, Private
}
