package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the operator's game portal (portal.example): answers the billing SDK's order-relation query
 * (gameId=&lt;package id&gt;) with cmcc_emag_&lt;id&gt;_true / _false only where a test set a relation (none by
 * default), and accepts the statistics hit.
 */
public class PortalStub implements HttpHandler {
	private final Map<String, Boolean> relations = new HashMap<String, Boolean>();

	/** Sets whether the user has ordered the package. */
	public synchronized void setOrdered(String packageId, boolean ordered) {
		relations.put(packageId, ordered);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String id = query != null && query.startsWith("gameId=") ? query.substring(7) : null;
		if (id == null) {
			StubServer.reply(ex, 200, "ok");
		} else {
			Boolean ordered = relations.get(id);
			StubServer.reply(ex, 200, ordered == null ? "no relation" : "cmcc_emag_" + id + "_" + ordered);
		}
	}
}
