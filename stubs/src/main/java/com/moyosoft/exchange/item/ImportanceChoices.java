/* Stand-in for the Exchange connector's ImportanceChoices: the values its callers name. */
package com.moyosoft.exchange.item;

public enum ImportanceChoices {
	High, Low, Normal
}
