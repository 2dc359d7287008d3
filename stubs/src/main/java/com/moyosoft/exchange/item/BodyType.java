/* Stand-in for the Exchange connector's BodyType: the values its callers name. */
package com.moyosoft.exchange.item;

public enum BodyType {
	Html, Text
}
