/*
 * One HTTP request set up through setters, then sent either synchronously with execute, which
 * returns the body, or asynchronously with start, which runs execute on this thread and only
 * prints failures.
 */
package cn.telvebex.sdk.network;

import cn.telvebex.sdk.util.SdkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次HTTP请求：start()在新线程中发送并忽略响应，execute()同步发送并返回响应内容
 */
public class HttpTask extends Thread
{
	private String url;

	private String method = "GET";

	private byte[] body;

	/**
	 * Keeps insertion order; adding a name again replaces its value.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	public HttpTask(String url)
	{
		this.url = url;
	}

	public void setRequestMethod(String method)
	{
		this.method = method;
	}

	public void setBody(byte[] body)
	{
		this.body = body;
	}

	public void addHeader(String name, String value)
	{
		headers.put(name, value);
	}

	public String execute() throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		// Both connecting and reading give up after 15 seconds with an IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		for (Map.Entry<String, String> h : headers.entrySet())
			conn.setRequestProperty(h.getKey(), h.getValue());
		if (body != null)
		{
			conn.setDoOutput(true);
			// doOutput has to be set before the body is written so that the body is sent with the
			// chosen method.
			conn.getOutputStream().write(body);
		}
		// Any status other than 200, including redirects and other 2xx codes, is treated as
		// failure.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + conn.getResponseCode());
		return SdkUtil.readText(conn.getInputStream());
	}

	@Override
	public void run()
	{
		try
		{
			execute();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
