/*
 * One lazily created shared instance posts each request object's toString as UTF-8 XML, then
 * streams the reply into the request's read method, which fills the request's own fields. Callers
 * read results from the request after sendRequest returns. sendAsync wraps the same call and
 * swallows ErrorMsg, and the client factories build proxy-aware DefaultHttpClient instances for
 * downloads.
 */
package com.norvavel.rendabex.utils;

import android.content.Context;

import com.norvavel.rendabex.apis.ErrorMsg;
import com.norvavel.rendabex.apis.L;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts a request's XML to the server and hands the reply to the request to parse.
 */
public class HttpExecutor {
	/**
	 * Applied separately to connecting and to each read, so one request can wait longer than 15
	 * seconds in total.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private static HttpExecutor instance;

	public static synchronized HttpExecutor getInstance() {
		if (instance == null) instance = new HttpExecutor();
		return instance;
	}

	/** Sends the request and parses its reply; ErrorMsg on no network or a reply with st other than 0. */
	public void sendRequest(Context context, String url, BaseXmlReader req) throws ErrorMsg {
		HttpURLConnection conn = null;
		try {
			String body = req.toString();
			L.log(body);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws IOException here for an error status. Such replies
			// therefore end in the same network ErrorMsg as a lost connection and never reach
			// read.
			InputStream in = conn.getInputStream();
			try {
				req.read(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			L.log(e.toString());
			throw new ErrorMsg("网络连接失败, 请检查网络");
		} finally {
			// Runs on success and on failure, releasing the connection after the reply has been
			// read or the error has been turned into ErrorMsg.
			if (conn != null) conn.disconnect();
		}
	}

	/** Sends and ignores the reply and any error. */
	public void sendAsync(String url, BaseXmlReader req, Context context) {
		try {
			// Runs on the calling thread. Only ErrorMsg is caught, so other runtime exceptions
			// from read still propagate.
			sendRequest(context, url, req);
		} catch (ErrorMsg e) {
			L.log(e.toString());
		}
	}

	/** A client for downloads that goes through the JVM's HTTP proxy when one is set. */
	public DefaultHttpClient createClient(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		String host = System.getProperty("http.proxyHost");
		if (host != null) {
			// The port defaults to 80 when only the host is set; a non-numeric port makes parseInt
			// throw NumberFormatException.
			HttpHost proxy = new HttpHost(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return client;
	}

	/** Like createClient; the caller asks for the bytes from the given offset with a Range header. */
	public DefaultHttpClient createRangeClient(Context context, int from) {
		return createClient(context);
	}
}
