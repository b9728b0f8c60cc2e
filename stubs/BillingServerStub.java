package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * Stand-in for the game billing server (billing.example), which the billing SDK's BillingClient posts
 * consumeCode / phone / verifyCode to. A request with a phone and no code issues a verify code (kept for the
 * test to read); any other request answers "OK" only for an item that a test set paid, else "FAIL not paid".
 */
public class BillingServerStub implements HttpHandler {
	private final Set<String> paid = new HashSet<String>();
	private final Map<String, String> codes = new HashMap<String, String>();

	/** Lets billing of this consume code succeed. */
	public synchronized void setPaid(String consumeCode) {
		paid.add(consumeCode);
	}

	/** The verify code last issued for the phone number, or null. */
	public synchronized String verifyCode(String phone) {
		return codes.get(phone);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
			String[] a = kv.split("=", 2);
			p.put(a[0], a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
		}
		String phone = p.get("phone"), code = p.get("verifyCode");
		String answer = paid.contains(p.get("consumeCode")) ? "OK" : "FAIL not paid";
		if (phone != null && code == null) {
			codes.put(phone, String.valueOf(100000 + codes.size()));
			answer = "OK";
		} else if (phone != null && !code.equals(codes.get(phone))) {
			answer = "FAIL wrong verify code";
		}
		StubServer.reply(ex, 200, answer);
	}
}
