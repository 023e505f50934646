/*
 * Classifies the device's current network with Android's ConnectivityManager and TelephonyManager,
 * returning NetworkType string constants. getNetworkType gives wifi, 2G, 3G or unknown from the
 * active network and the radio type. getNetwork2gType refines a 2G result into cmwap or cmnet from
 * the mobile network's extra info, and isCmwap tests that. The other methods read the active
 * NetworkInfo null-safely for connected and Wi-Fi checks.
 */
package com.obvetor.kindergarten.common.util.helper.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class ConnectivityManagerHelper 
{
	public static final String NETWORK_STATUS_WIFI = "wifi";

	public static ConnectivityManager getConnectivityManager ( Context context )
	{
		Object obj = context.getSystemService ( android.content.Context.CONNECTIVITY_SERVICE );
		// Yields null rather than a ClassCastException when the service is absent or of another
		// type.
		return ( obj instanceof ConnectivityManager ) ? ( ConnectivityManager ) obj : null;
	}

	/**
	 * 判断是否为cmwap网络
	 */
	public static boolean isCmwap ( Context context )
	{
		String type = getNetwork2gType ( context );

		return NetworkType.NET_2G_CMWAP.equals ( type );
	}

	/**
	 * 获取2g的网络类型
	 * 
	 * 网络为cnnet时为cmnet
	 * 网络为cnwap时为cmwap
	 */
	public static String getNetwork2gType ( Context context )
	{
		String net_2g_type = NetworkType.NET_2G_CMNET;

		String netType = getNetworkType ( context );
		// Any result other than 2G, including wifi and unknown, reports cmnet.
		if ( netType.equals ( NetworkType.NET_2G ) )
		{
			try
			{
				//查询wap代理
				ConnectivityManager connectMgr = ( ConnectivityManager ) context.getSystemService ( Context.CONNECTIVITY_SERVICE );  
				if ( connectMgr != null )
				{
					NetworkInfo mobNetInfo = connectMgr.getNetworkInfo ( ConnectivityManager.TYPE_MOBILE );  
					// Extra info on a mobile network carries its access point name; the match
					// ignores case, so "CMWAP" also counts.
					if ( mobNetInfo != null && mobNetInfo.isConnected() && NetworkType.NET_2G_CMWAP.equalsIgnoreCase ( mobNetInfo.getExtraInfo() ) )
					{
						net_2g_type = NetworkType.NET_2G_CMWAP;
					}
				}
			} catch ( Exception e )
			{
				//
			}
		}//end if

		return net_2g_type;
	}

	/**
	 * 获取网络大类型，区分wifi、2g、3g、其他
	 */
	public static String getNetworkType ( Context context )
	{
		String netType = NetworkType.UNKNOWN;
		ConnectivityManager cm = ( ConnectivityManager ) context.getSystemService ( Context.CONNECTIVITY_SERVICE );
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// No active network means no default route, which is reported as unknown.
		if ( networkInfo == null )
		{
			netType = NetworkType.UNKNOWN;
		} 
		else
		{
			int nType = networkInfo.getType();
			// Only TYPE_WIFI counts as wifi; any other active type goes through the radio-type
			// check.
			if ( nType == ConnectivityManager.TYPE_WIFI )
			{
				netType = NetworkType.WIFI;
			} 
			else
			{
				TelephonyManager tm = ( TelephonyManager ) context.getSystemService ( Context.TELEPHONY_SERVICE );
				// Radio types not listed, including LTE and unknown, fall to the default and
				// report 3G; this method never returns NET_4G.
				switch ( tm.getNetworkType() )
				{
					case TelephonyManager.NETWORK_TYPE_GPRS : 
						// 联通2g
					case TelephonyManager.NETWORK_TYPE_EDGE : 
						// 移动2g
					case TelephonyManager.NETWORK_TYPE_CDMA :
						// 电信2g
					case TelephonyManager.NETWORK_TYPE_1xRTT : 
						// 电信2g
					case TelephonyManager.NETWORK_TYPE_IDEN : 
						netType = NetworkType.NET_2G;
						break;
						
					default : 
						netType = NetworkType.NET_3G;
						break;
				}
			}//end if
		}//end if

		return netType;
	}

	/**
	 * 获取当前网络信息
	 */
	public static NetworkInfo getActivieNetworkInfo ( Context context )
	{
		NetworkInfo activeNet = null;
		ConnectivityManager cm = getConnectivityManager ( context );
		if ( cm != null )
		{
			activeNet = cm.getActiveNetworkInfo();
		}

		return activeNet;
	}

	public static boolean isConnected ( Context context )
	{
		boolean connected = false;

		NetworkInfo activeNet = getActivieNetworkInfo ( context );
		if ( activeNet != null )
		{
			// An active network that is still connecting reports false.
			connected = activeNet.isConnected();
		}

		return connected;
	}

	public static boolean isWifi ( Context context )
	{
		NetworkInfo network = getActivieNetworkInfo ( context );
		if ( network == null )
			return false;

		// Compares the lower-cased type name, not the type code; the fixed Locale.CHINESE keeps
		// the lower-casing the same whatever the device locale.
		if ( NetworkType.WIFI.equals ( network.getTypeName().toLowerCase ( Locale.CHINESE ) ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
