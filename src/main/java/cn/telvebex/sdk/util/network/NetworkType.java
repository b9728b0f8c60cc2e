/*
 * Connection kinds reported by SdkBase.getCurrentNetwork: none, Wi-Fi, mobile through a proxy, or
 * mobile direct.
 */
package cn.telvebex.sdk.util.network;

/**
 * 当前网络类型
 */
public enum NetworkType
{
	NONE, WIFI, CMWAP, CMNET
}
