/*
 * Base class holding a static application context and main-thread Handler, plus a network receiver
 * for subclasses, and classifying the active connection as a NetworkType.
 */
package cn.telvebex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.telvebex.sdk.network.NetworkChangeReceiver;
import cn.telvebex.sdk.util.network.NetworkType;

/**
 * SDK的基类：保存上下文、主线程Handler和网络状态
 */
public class SdkBase
{
	protected static Context appContext;

	/**
	 * Null until setMainHandler is called.
	 */
	private static Handler mainHandler;

	/**
	 * Never assigned in this class; subclasses set it.
	 */
	protected NetworkChangeReceiver networkReceiver;

	/**
	 * The activity is ignored here; initialize is what stores it as the context.
	 */
	public SdkBase(Activity activity)
	{
	}

	public void initialize(Activity activity)
	{
		setAppContext(activity);
	}

	public static Context getContext()
	{
		return appContext;
	}

	public static void setAppContext(Context context)
	{
		appContext = context;
	}

	protected static Handler getMainHandler()
	{
		return mainHandler;
	}

	protected static void setMainHandler(Handler handler)
	{
		mainHandler = handler;
	}

	public NetworkChangeReceiver getNetworkReceiver()
	{
		return networkReceiver;
	}

	// 移动网络且设置了代理，即WAP接入点
	protected static boolean isUseProxy()
	{
		return getCurrentNetwork() == NetworkType.CMWAP;
	}

	protected boolean isUseWiFi()
	{
		return getCurrentNetwork() == NetworkType.WIFI;
	}

	public static NetworkType getCurrentNetwork()
	{
		// Without a stored context this reports NONE rather than failing.
		NetworkInfo info = appContext == null ? null
				: ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NetworkType.NONE;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return NetworkType.WIFI;
		// A connected network other than Wi-Fi counts as CMWAP when a system default proxy host is
		// set, and as CMNET otherwise.
		return android.net.Proxy.getDefaultHost() != null ? NetworkType.CMWAP : NetworkType.CMNET;
	}

	// 阻塞调用，在工作线程中执行
	protected boolean checkNetwork()
	{
		// Uses the stored context, so initialize or setAppContext must have run first.
		return SdkUtil.isNetworkAvailable(appContext);
	}
}
