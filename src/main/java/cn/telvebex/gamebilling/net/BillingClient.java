/*
 * Sends a BillingRequest to its server URL as a form POST on a new thread and hands the outcome
 * back on the main thread, where the trimmed answer "OK" means success and any other text becomes
 * the failure reason.
 */
package cn.telvebex.gamebilling.net;

import android.os.Handler;
import android.os.Looper;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.sdk.network.HttpTask;

import java.net.URLEncoder;

/**
 * 计费服务器的客户端：POST请求参数，应答OK为成功，其他为失败原因；结果在主线程回调
 */
public class BillingClient
{
	private final String clientId;

	private final String clientKey;

	public BillingClient(String clientId, String clientKey)
	{
		this.clientId = clientId;
		this.clientKey = clientKey;
	}

	public void makeRequest(final BillingRequest req)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				String answer;
				try
				{
					HttpTask task = new HttpTask(req.serverUrl);
					task.setRequestMethod("POST");
					task.addHeader("content-type", "application/x-www-form-urlencoded");
					// Only deviceId and verifyCode are URL-encoded; phone and verifyCode are added
					// only when non-null, and that choice is what selects the kind of request.
					task.setBody(("clientId=" + clientId + "&clientKey=" + clientKey + "&consumeCode=" + req.consumeCode
							+ "&deviceId=" + URLEncoder.encode(GameInterface.getDeviceId(false), "UTF-8")
							+ (req.phone == null ? "" : "&phone=" + req.phone)
							+ (req.verifyCode == null ? "" : "&verifyCode=" + URLEncoder.encode(req.verifyCode, "UTF-8")))
							.getBytes("UTF-8"));
					answer = task.execute().trim();
				}
				catch (Exception e)
				{
					// Network errors and non-200 statuses both end here, so the exception text
					// becomes the reason passed to onError.
					answer = e.toString();
				}
				final String result = answer;
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					public void run()
					{
						if ("OK".equals(result))
							req.onSuccess();
						else
							req.onError(result);
					}
				});
			}
		}.start();
	}
}
