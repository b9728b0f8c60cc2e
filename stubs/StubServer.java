package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for every server the two SDKs talk to. One HTTP server on 127.0.0.1 that the JVM's proxy setting
 * (http.proxyHost / http.proxyPort) points every request at; it hands each request to the stand-in registered
 * for the request's Host. Each stand-in keeps its state in memory.
 */
public class StubServer {
	private final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();
	private HttpServer server;

	/** Answers requests for the given host name with the handler. */
	public StubServer host(String name, HttpHandler handler) {
		hosts.put(name, handler);
		return this;
	}

	/** Starts on a free port and points the JVM's HTTP proxy at it. */
	public StubServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String host = ex.getRequestHeaders().getFirst("Host");
				if (host == null) host = ex.getRequestURI().getHost();
				if (host != null && host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
				HttpHandler handler = hosts.get(host);
				if (handler == null) {
					reply(ex, 404, "no stand-in for " + host);
				} else {
					handler.handle(ex);
				}
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		if (server != null) server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Sends a UTF-8 text answer and closes the exchange. */
	public static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		ex.sendResponseHeaders(status, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
