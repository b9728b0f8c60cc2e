package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for the billing SDK's log server (log.example): accepts the device-log uploads and keeps their
 * bodies for a test to read.
 */
public class LogServerStub implements HttpHandler {
	private final List<String> uploads = new ArrayList<String>();

	public synchronized List<String> uploads() {
		return new ArrayList<String>(uploads);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		uploads.add(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
		StubServer.reply(ex, 200, "ok");
	}
}
