/*
 * Carries one billing request's parameters and callback; request builds it and passes it to the
 * GameInterface instance, and the client later calls onSuccess or onError, which forward to the
 * callback.
 */
package cn.telvebex.gamebilling.net;

import cn.telvebex.gamebilling.api.GameInterface;

/**
 * 通过计费服务器计费的请求：只有消费码为WAP计费，带手机号为获取验证码，带手机号和验证码为确认计费
 */
public class BillingRequest
{
	public static interface BillingCallback
	{
		public abstract void onFailure(String reason);

		public abstract void onSuccess();
	}

	/**
	 * Package-private so BillingClient can read these fields directly.
	 */
	final String serverUrl;

	final String consumeCode;

	final String phone;

	final String verifyCode;

	private final BillingCallback callback;

	private BillingRequest(String serverUrl, String consumeCode, String phone, String verifyCode, BillingCallback callback)
	{
		this.serverUrl = serverUrl;
		this.consumeCode = consumeCode;
		this.phone = phone;
		this.verifyCode = verifyCode;
		this.callback = callback;
	}

	public static void request(String serverUrl, String consumeCode, String phone, String verifyCode, BillingCallback callback)
	{
		GameInterface.getInstance().makeRequest(new BillingRequest(serverUrl, consumeCode, phone, verifyCode, callback));
	}

	public void onError(String reason)
	{
		callback.onFailure(reason);
	}

	void onSuccess()
	{
		callback.onSuccess();
	}
}
