/* Stand-in for the Exchange connector's ExchangeNewMailListener: told of each mail that reaches the inbox. */
package com.moyosoft.exchange.util;

import com.moyosoft.exchange.mail.ExchangeMail;

public interface ExchangeNewMailListener {
	void mailReceived(ExchangeMail mail);
}
