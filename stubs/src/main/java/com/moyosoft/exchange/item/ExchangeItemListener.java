/* Stand-in for the Exchange connector's ExchangeItemListener: told of the item changes in a folder. */
package com.moyosoft.exchange.item;

public interface ExchangeItemListener {
	void itemCopied(ExchangeItem newItem, ExchangeItem sourceItem);

	void itemCreated(ExchangeItem item);

	void itemDeleted(String oldItemId);

	void itemModified(ExchangeItem item);

	void itemMoved(ExchangeItem item, String oldItemId);
}
