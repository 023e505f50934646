/*
 * Gathers device identity, app version, network and hardware details from Android system services
 * and Build fields. getMachineID and getTrackID concatenate IMEI, SIM serial, Android ID and
 * Build.SERIAL, and the track ID also adds a timestamp. Both hash the result with MD5Helper.md5_16
 * and cache it in a static field under SYNC_LOCK, so the track ID's timestamp is fixed at its
 * first call. The ID getters return the text "null" for missing values, so the concatenation never
 * meets a Java null. The network-type methods repeat ConnectivityManagerHelper's classification.
 */
package com.obvetor.kindergarten.common.util.helper.android.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obvetor.kindergarten.common.util.helper.android.net.NetworkType;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.java.security.MD5Helper;
import com.obvetor.kindergarten.common.util.helper.java.util.CalendarHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class PhoneInformationHelper
{
	public static final String API_VERSION = "1";

	public static final String ABI_ARMv5 = "armeabi-v5";
	public static final String ABI_ARMv6 = "armeabi-v6";
	public static final String ABI_ARMv7 = "armeabi-v7";
	public static final String ABI_MIPS = "mips";
	public static final String ABI_X86 = "x86";

	public static final String DEVICE = "android"; // 设备标识

	/**
	 * Computed once and then reused; nothing in this class resets either cached ID.
	 */
	private static String mTrackID;
	private static String mMachineID; /*唯一ID===由设备序列号，系统号，SIM序列号合并起来然后做MD5校验*/

	/**
	 * A single lock guards both cached IDs.
	 */
	private static final Object SYNC_LOCK = new Object();

	/**
	 * @describe 跟踪用户，相同设备，时间放在一起则不相同，结果为16位
	 * @param context
	 * @return
	 */
	public static String getTrackID ( Context context)
	{
		if ( mTrackID == null )
		{
			synchronized ( SYNC_LOCK )
			{
				if ( mTrackID == null )
				{
					// The hash depends on input order: device ID, SIM serial, Android ID, serial,
					// then timestamp. Reordering them changes every ID produced.
					String deviceId = getDeviceID(context);
					String simSerial = getSimSerial(context);
					String androidId = getAndroidID(context);
					String serialId = getAndroidSerial();
					// The timestamp makes the ID differ between process runs on one device, while
					// caching keeps it the same within a run.
					String date = CalendarHelper.getTimeStampString();
					mTrackID = MD5Helper.md5_16(deviceId+simSerial+androidId+serialId+date);			
				}
			}
		}

		return mTrackID;
	}
	
	/**
	 * @describe 一个设备对应一个机器ID，id由设备的属性合并而成，结果为16位
	 * @param context
	 * @return
	 */
	public static String getMachineID ( Context context)
	{
		if ( mMachineID == null )
		{
			synchronized ( SYNC_LOCK )
			{
				if ( mMachineID == null )
				{
					String deviceId = getDeviceID(context);
					String simSerial = getSimSerial(context);
					String androidId = getAndroidID(context);
					String serialId = getAndroidSerial();
					// Same inputs as getTrackID but with no timestamp, so the value stays stable
					// across runs while the device values do.
					mMachineID = MD5Helper.md5_16(deviceId+simSerial+androidId+serialId);			
				}
			}
		}

		return mMachineID;
	}
	
	/**
	 * @describe
	 * 获取设备的序列号（Build.SERIAL）
	 * @return the device serial, or "null"
	 */
	@SuppressLint("NewApi")
	public static String getAndroidSerial()
	{
		String serial = Build.SERIAL;
		// A missing serial becomes the four-letter text "null", keeping the string joins that use
		// it well-defined.
		if ( serial == null )
		{
			serial = "null";
		}

		return serial;
	}
	
	/**
	 * @describe 获取SIM卡序列号
	 * @param context
	 * @return the SIM serial, or "null"
	 */
	public static String getSimSerial ( Context context )
	{
		String serial = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
		if ( serial == null )
		{
			return "null";
		}
		
		return serial;
	}
	
	/**
	 * @return the wlan0 MAC address, or "null" on read failure
	 */
	public static String getMacSerial( Context context )
	{
		String serial = null;
		String str="";  
		Process pp = null;
		LineNumberReader input = null;
		try {  
		   // Reads the wlan0 hardware address by running cat in a child process and keeps only the
		   // first line, trimmed.
		   pp=Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
		   InputStreamReader ir=new InputStreamReader(pp.getInputStream());  
		   input = new LineNumberReader(ir);  
		   // The loop ends at the first non-null line or at end of output.
		   for (;str!=null;) {  
		         str=input.readLine();  
		         if (str != null) {  
		            serial=str.trim();
		            break;  
		         }  
		   }  
	   } catch (IOException ex) {  
	      // 赋予默认值  
		   ex.printStackTrace();
		   // Only an IOException maps to "null"; if the command prints nothing, serial stays Java
		   // null.
		   serial = "null";
	   } finally {
		   // The finally block closes the reader and destroys the child process on every path,
		   // including when reading fails.
		   if (input != null) {
			   try {
				   input.close();
			   } catch (IOException e) {
				   //
			   }
		   }
		   if (pp != null) {
			   pp.destroy();
		   }
	   }  
		
	   return serial;
	}
	
	/**
	 * @describe  返回设备的Android ID（Settings.Secure.ANDROID_ID）
	 * @return
	 */
	public static String getAndroidID(Context context)
	{
		String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		if ( id == null )
		{
			return "null";
		}
		
		return id;
	}

	/**
	 * @describe
	 * 获取设备的imei号
	 * @param context
	 * @return
	 */
	public static String getDeviceID ( Context context )
	{	
		String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if ( id == null )
		{
			return "null";
		}

		return id;
	}
	
	public static String getVersionName ( Context context )
	{
		// The empty string is returned if the app's own package cannot be found.
		String versionName = "";
		
        String pkName = context.getPackageName();
        try
        {
        	PackageManager packManager = context.getPackageManager();
            PackageInfo packInfo = packManager.getPackageInfo ( pkName , 0 );
            versionName = packInfo.versionName;
        } catch ( PackageManager.NameNotFoundException e )
        {
        	//
        }
        
        return versionName;
	}

	public static int getVersionCode ( Context context )
	{
		// Defaults to 1 when the package lookup fails.
		int versionCode = 1;
		
        String pkName = context.getPackageName();
        try
        {
        	PackageManager packManager = context.getPackageManager();
            PackageInfo packInfo = packManager.getPackageInfo ( pkName , 0 );
            versionCode = packInfo.versionCode;
        } catch ( PackageManager.NameNotFoundException e )
        {
        	//
        }
        
        return versionCode;
	}

	/**
	 * @describe
	 * 获取手机IP
	 * @return
	 */
	public static String getPsdnIp()
	{
		String mIp = "";
		try
		{
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while ( en.hasMoreElements() )
			{
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while ( enumIpAddr.hasMoreElements() )
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address in interface enumeration order
					// and skips IPv6 addresses. Any exception, or finding no match, gives the
					// empty string.
					if ( !inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address )
					{
						mIp = inetAddress.getHostAddress().toString();
						return mIp;
					}
				}
			}
		} catch ( Exception e )
		{
			//
		}
		
		return mIp;
	}
	
	/**
	 * @describe  获取手机信息: 系统版本号
	 * @return
	 */
	public static final int getSDKVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * @describe  获取手机信息: 主板
	 * @return
	 */
	public static final String getBoard()
	{
		// "unKnown" replaces a null board; the two ABI getters below follow the same pattern.
		return android.os.Build.BOARD != null ? android.os.Build.BOARD : "unKnown";
	}

	/**
	 * @describe  获取手机信息: CPU指令集
	 * @return
	 */
	public static final String get_CPU_ABI()
	{
		return android.os.Build.CPU_ABI != null ? android.os.Build.CPU_ABI : "unKnown";
	}
	
	/**
	 * @describe  获取手机信息: CPU指令集2
	 * @return
	 */
	public static final String get_CPU_ABI2()
	{
		return android.os.Build.CPU_ABI2 != null ? android.os.Build.CPU_ABI2 : "unKnown";
	}

	/**
	 * @describe  获取手机信息: 是否支持SDK API 9以上
	 * @return
	 */
	public static final boolean supportSDK_API9()
	{
		return getSDKVersion() >= 9;
	}
	
	/**
	 * @describe  获取手机信息: 所支持的CPU指令集模式是否为armeabi-v5
	 * @return
	 */
	public static final boolean isARMv5CPU_ABI()
	{
		// Checks both ABI fields, so a device that lists armeabi-v5 only as its second ABI still
		// matches; contains accepts any value with that substring.
		return get_CPU_ABI().contains ( "armeabi-v5" ) || get_CPU_ABI2().contains( "armeabi-v5" );
	}

	public static String getModel()
	{
		return Build.MODEL;
	}

	public static String getPhoneMnnble(Context context)
	{
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		return phoneMgr.getLine1Number();
	}

	public static String getSmsMunble(Context context)
	{
		String address = null;
		// Queries the SMS provider newest first, with a projection subquery that selects the
		// address of type 151 from the addr table. Only the first row is read.
		Cursor Cur = context.getContentResolver().query( Uri.parse("content://sms"),new String[] { "(select address from addr where type = 151) as address" },null, null, "date desc");
		
		if (Cur != null) {
			try {
				if (Cur.moveToFirst()) {
					int index = Cur.getColumnIndex("address");
					if(index>=0){
						address = Cur.getString(index);
						// An empty address becomes null, so callers see either null or a non-empty
						// string.
						if(address != null && !address.equals(""))
							return address;
						else
							address = null;
					}
				}
			} finally {
				// Closing in finally releases the cursor on every path, including the early return
				// above.
				Cur.close();
			}
		}
		return address;
	}

	/**
	 * Cached on the first call to getUniqueID and reused after that.
	 */
	private static String UniqueID;

	public static String getUniqueID(Context context)
	{
		if(UniqueID == null)
		{
			String deviceId = getDeviceID(context);
			String androidId = getAndroidID(context);
			String simId = getSimSerial(context);
			String serialId = getAndroidSerial();
			// The input order differs (Android ID before SIM serial) and it hashes with
			// Utils.transformIntoMD5 instead of md5_16. Because of that, this value does not equal
			// getMachineID's result.
			UniqueID = Utils.transformIntoMD5(deviceId+androidId+simId+serialId);
		}
		return UniqueID;
	}
	public static boolean isCmwap ( Context context )
	{
		String type = getNetwork2gType ( context );
		return NetworkType.NET_2G_CMWAP.equals ( type );
	}
	/**
	 * 获取2g的网络类型
	 * 网络为cnnet时为cmnet
	 * 网络为cnwap时为cmwap
	 */
	public static String getNetwork2gType ( Context context )
	{
		String net_2g_type = NetworkType.NET_2G_CMNET;
		String netType = getNetworkType ( context );
		// Only a 2G result leads to the access point lookup; wifi, 3G and unknown all give cmnet.
		if ( netType.equals ( NetworkType.NET_2G ) )
		{
			try
			{
				//查询wap代理
				ConnectivityManager connectMgr = ( ConnectivityManager ) context.getSystemService ( Context.CONNECTIVITY_SERVICE );
				if ( connectMgr != null )
				{
					NetworkInfo mobNetInfo = connectMgr.getNetworkInfo ( ConnectivityManager.TYPE_MOBILE );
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
		if ( networkInfo == null )
		{
			netType = NetworkType.UNKNOWN;
		}
		else
		{
			int nType = networkInfo.getType();
			if ( nType == ConnectivityManager.TYPE_WIFI )
			{
				netType = NetworkType.WIFI;
			}
			else
			{
				TelephonyManager tm = ( TelephonyManager ) context.getSystemService ( Context.TELEPHONY_SERVICE );
				// Radio types outside the five listed cases, including LTE, report 3G.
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

	public static int[] getScreenSize(Context context)
	{
		int screenWidth;
		int screenHeight;
		// Reads the application context's display metrics in pixels and returns {width, height},
		// e.g. a 1080×1920 display gives [1080, 1920].
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		return new int[]{screenWidth,screenHeight};
	}

	/**
	 * @describe  判断是否为可用网络= 2g or 3g or wifi
	 */
	public static boolean isAvalidNetSetting ( Context context )
	{
		// "unknown".endsWith(result) is true only for "unknown" among the possible results, so
		// wifi, 2G and 3G count as usable.
		return !NetworkType.UNKNOWN.endsWith ( getNetworkType ( context ) );
	}
}
