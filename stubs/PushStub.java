package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the push server push.example. It answers the push poll getmsgpushv05 (uid, and "type,version|..."
 * for the versions the client has seen) with the messages, added by a test's own call, whose version is newer than
 * the client's for their type, and the interval until the next poll. Every other command goes to GameServerStub,
 * so the players are shared.
 */
public class PushStub implements HttpHandler {
	private final GameServerStub game;
	private final List<String[]> messages = new ArrayList<String[]>();
	/** The next poll interval in ms that the answer gives. */
	public String interval = "60000";
	/** While set, polls are refused with an error status. */
	public boolean refuse;
	public volatile int polls;
	public String lastUid;

	public PushStub(GameServerStub game) {
		this.game = game;
	}

	/** Adds a message of the type (1 update, 7 other game, others are news) for every player. */
	public synchronized void add(int type, int id, String title, String info, String version, String viewId, String url) {
		messages.add(new String[] { "" + type, "" + id, title, info, version, viewId, url });
	}

	public void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		if (!body.contains("<cmd>getmsgpushv05</cmd>")) {
			StubServer.reply(ex, 200, game.answer(body));
			return;
		}
		StubServer.reply(ex, 200, poll(field(body, "uid"), field(body, "info")));
	}

	private synchronized String poll(String uid, String info) {
		polls++;
		lastUid = uid;
		if (refuse) {
			return "<xml><st>1</st><msginfo>busy</msginfo></xml>";
		}
		StringBuilder reply = new StringBuilder("<xml><st>0</st><vt>60000</vt><rt>" + interval + "</rt>");
		for (String[] m : messages) {
			Matcher seen = Pattern.compile("(^|\\|)" + m[0] + ",([^|]*)").matcher(info);
			if (seen.find() && compare(seen.group(2), m[4]) >= 0) {
				continue;
			}
			reply.append("<mtype><type>").append(m[0]).append("</type><item><id>").append(m[1]).append("</id><title>")
					.append(m[2]).append("</title><info>").append(m[3]).append("</info><version>").append(m[4])
					.append("</version><viewid>").append(m[5]).append("</viewid><url>").append(m[6]).append("</url></item></mtype>");
		}
		return reply.append("</xml>").toString();
	}

	/** Compares dotted versions such as 4.1.1 and 4.2 part by part; a missing or empty version is oldest. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String field(String body, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(body);
		return m.find() ? m.group(1) : "";
	}
}
