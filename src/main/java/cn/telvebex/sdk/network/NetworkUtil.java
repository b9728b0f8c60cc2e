/*
 * Helpers that switch mobile data off and prompt the user toward the network settings.
 */
package cn.telvebex.sdk.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import cn.telvebex.sdk.util.ResourceUtil;
import cn.telvebex.sdk.util.SdkUtil;

/**
 * 打开或关闭数据连接
 */
public class NetworkUtil
{
	// 查询订购关系后关闭移动数据连接
	public static void closeNetwork(Context context)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Calls the hidden setMobileDataEnabled by reflection; where the method is missing or
			// the call is refused, the exception is only printed.
			cm.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(cm, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 提示用户打开网络设置
	public static void promptOpenNetwork(final Activity activity)
	{
		// Only the OK button does anything, opening the wireless settings screen; the other button
		// just closes the dialog.
		SdkUtil.showMessageDialog(activity, ResourceUtil.getRawString("gc_billing_check_network"), new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SdkUtil.startActivityByAction(activity, Settings.ACTION_WIRELESS_SETTINGS);
			}
		}, null);
	}
}
