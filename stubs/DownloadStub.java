package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the download host download.example: serves the files that a test's own call puts, whole (200) or,
 * with a Range header "bytes=N-", from byte N on (206) unless noRanges is set. Any other .png path gets a small solid
 * icon; an unknown path gets 404.
 */
public class DownloadStub implements HttpHandler {
	private static final byte[] ICON = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgEoItk"
			+ "VCMaxRbOBxsBSPW8EiEhISEhISEhISEhISEhISEhISEhISEhISGhOwuRnKDTd8UTnwAAAABJRU5ErkJggg==");
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** While set, each answer but an icon stops this long after its first half, as a slow line would. */
	public int pauseMs;
	/** While set, a Range header is ignored and the whole file is answered (200), as by a server without ranges. */
	public boolean noRanges;

	/** Serves data at the path, e.g. "/game.apk". */
	public synchronized void put(String path, byte[] data) {
		files.put(path, data);
	}

	/** The length of the file at the path, 0 when there is none. */
	public synchronized int length(String path) {
		return files.containsKey(path) ? files.get(path).length : 0;
	}

	public void handle(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		byte[] data;
		synchronized (this) {
			data = files.get(ex.getRequestURI().getPath());
		}
		if (data == null && ex.getRequestURI().getPath().endsWith(".png")) data = ICON;
		if (data == null) {
			StubServer.reply(ex, 404, "no such file");
			return;
		}
		String range = noRanges ? null : ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
		OutputStream out = ex.getResponseBody();
		int half = (data.length - from) / 2;
		out.write(data, from, half);
		out.flush();
		try {
			Thread.sleep(data == ICON ? 0 : pauseMs);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		out.write(data, from + half, data.length - from - half);
		out.close();
	}
}
