/*
 * Broadcast receiver that, once enabled, asks the GameInterface instance to run getRO on every
 * broadcast it receives.
 */
package cn.telvebex.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.telvebex.gamebilling.api.GameInterface;

/**
 * 网络变化时（如切换到WAP接入点）重新查询订购关系
 */
public class NetworkChangeReceiver extends BroadcastReceiver
{
	/**
	 * Stays false until setEnabled(true), so broadcasts are ignored by default.
	 */
	private boolean enabled;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (enabled && GameInterface.getInstance() != null)
			GameInterface.getInstance().getRO();
	}
}
