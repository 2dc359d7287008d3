/*
 * Stand-in for the Exchange connector's ExchangeServiceClient: every operation of the in-memory store goes
 * through sendRequest as a request that the client carries out; both sides print as XML.
 */
package com.moyosoft.exchange.util;

import com.moyosoft.exchange.ExchangeServiceException;

import java.util.function.Supplier;

public interface ExchangeServiceClient {
	ExchangeResponse sendRequest(ExchangeRequest request) throws ExchangeServiceException;

	class ExchangeRequest {
		final String operation, detail;
		final Supplier<?> work;

		public ExchangeRequest(String operation, String detail, Supplier<?> work) {
			this.operation = operation;
			this.detail = detail;
			this.work = work;
		}

		public String toString() {
			return "<" + operation + ">" + xml(detail) + "</" + operation + ">";
		}
	}

	class ExchangeResponse {
		public final Object result;
		final String operation;

		/** Carries out the request against the store. */
		public ExchangeResponse(ExchangeRequest request) {
			operation = request.operation + "Response";
			result = request.work.get();
		}

		public String toString() {
			return "<" + operation + ">" + xml(String.valueOf(result)) + "</" + operation + ">";
		}
	}

	static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
