/*
 * Stand-in for Google's documents list and spreadsheets feeds, served by standin.GoogleStandIn.
 */
package standin;

public class GoogleDocs {
	final GoogleStandIn host;

	GoogleDocs(GoogleStandIn host) {
		this.host = host;
	}

	void route(GoogleStandIn.Req r) throws Exception {
		GoogleStandIn.send(r.ex, 404, "text/plain", "unknown feed " + r.path);
	}
}
