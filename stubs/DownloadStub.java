package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the download host download.example: serves the files that a test's own call puts, whole (200) or,
 * with a Range header "bytes=N-", from byte N on (206). An unknown path gets 404.
 */
public class DownloadStub implements HttpHandler {
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** While set, each answer stops this long after its first half, as a slow line would. */
	public int pauseMs;

	/** Serves data at the path, e.g. "/game.apk". */
	public synchronized void put(String path, byte[] data) {
		files.put(path, data);
	}

	public void handle(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		byte[] data;
		synchronized (this) {
			data = files.get(ex.getRequestURI().getPath());
		}
		if (data == null) {
			StubServer.reply(ex, 404, "no such file");
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
		OutputStream out = ex.getResponseBody();
		int half = (data.length - from) / 2;
		out.write(data, from, half);
		out.flush();
		try {
			Thread.sleep(pauseMs);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		out.write(data, from + half, data.length - from - half);
		out.close();
	}
}
