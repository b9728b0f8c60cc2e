/*
 * Holds the Charge.xml settings, which the reflective XML parser writes into its private fields,
 * and offers a static helper that performs an HTTP GET on a new thread and reports the body or the
 * error to a listener.
 */
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.network.HttpTask;
import cn.telvebex.sdk.xml.CommonXmlType;

/**
 * 计费配置，Charge.xml的根元素
 */
public class Charge
{
	public static interface ResponseListener
	{
		public abstract void onFailure(String error);

		public abstract void onSuccess(String response);
	}

	/**
	 * Field names must match the child tag names in Charge.xml, since the parser looks fields up
	 * by tag.
	 */
	private String channelId;

	private String sdkVersion;

	private String appId;

	private String cpCode;

	private String smsPrefix;

	private String smsNumber;

	private String serverUrl;

	public static CommonXmlType getXmlType()
	{
		return new CommonXmlType("Charge", Charge.class);
	}

	// 查询包的订购关系，在新线程中请求并回调
	public static void requestOrderRelation(String url, String gameId, ResponseListener listener)
	{
		// The query string is appended as is, so url must carry no query of its own, and gameId is
		// sent unencoded.
		request(url + "?gameId=" + gameId, listener);
	}

	/**
	 * The listener runs on the worker thread, not the main thread; a non-200 status reaches
	 * onFailure with text such as "java.io.IOException: HTTP 500".
	 */
	public static void request(final String url, final ResponseListener listener)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				String response;
				try
				{
					response = new HttpTask(url).execute();
				}
				catch (Exception e)
				{
					listener.onFailure(e.toString());
					return;
				}
				listener.onSuccess(response);
			}
		}.start();
	}

	public String getChannelId()
	{
		return channelId;
	}

	public String getSdkVersion()
	{
		return sdkVersion;
	}

	public String getAppId()
	{
		return appId;
	}

	public String getCpCode()
	{
		return cpCode;
	}

	public String getSmsPrefix()
	{
		return smsPrefix;
	}

	public String getSmsNumber()
	{
		return smsNumber;
	}

	public String getServerUrl()
	{
		return serverUrl;
	}
}
