/*
 * String constants naming network classes, which the network helpers use as return values and
 * comparison targets; NET_2G_CMNET and NET_2G_CMWAP split 2G by access point.
 */
package com.obvetor.kindergarten.common.util.helper.android.net;

public class NetworkType
{
	public static final String WIFI = "wifi";
	public static final String UNKNOWN = "unknown";

	public static final String NET_2G = "2G";
	public static final String NET_2G_CMNET = "cmnet";
	public static final String NET_2G_CMWAP = "cmwap";
	public static final String NET_3G = "3G";
	public static final String NET_4G = "4G";
}
