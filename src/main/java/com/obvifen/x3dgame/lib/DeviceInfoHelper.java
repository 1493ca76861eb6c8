/*
 * Gathers device and network descriptors as strings, most falling back to "default" or a fixed
 * marker instead of null. The phone-derived ids are worked out once, cached in AskForPermissions'
 * preferences and returned from the cache after that. They need READ_PHONE_STATE on API 23 and
 * later, and without it report "PermissionDenied" and make no request. Network type is reduced to
 * a short label for the active connection.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceInfoHelper {
	
	private final static String TAG = DeviceInfoHelper.class.getName();
	public final static int PHONESTATECODE = 4;
	private static final String OBVIFEN_SDK_ANDROID_SVN_VERSION = "1";

	private DeviceInfoHelper() {

	}

	public static void init(Context mContext) {

	}
	
	/**
	 * Prefers the Wi-Fi address, then the first address found by scanning interfaces, then
	 * "default"; on the fallback path getMACAddress runs twice, once to test and once for the
	 * value.
	 */
	public static String getLocalMacAddress(Context mContext) {

		String Mac;

		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		if (info.getMacAddress() != null && !info.getMacAddress().equals("")) {
			Mac = info.getMacAddress();
		} else if (getMACAddress() != null && !getMACAddress().equals("")) {
			Mac = getMACAddress();
		} else {
			Mac = "default";
		}

		return Mac;
	}

	/**
	 * Returns the first non-empty hardware address in interface order, as upper-case hex pairs
	 * joined by colons: bytes 0x0A and 0xFF give "0A:FF". Exceptions are swallowed, so the result
	 * is "default" when nothing matched, or "" if the last non-null address seen had no bytes.
	 */
	public static String getMACAddress() {
		String macaddress = "default";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				byte[] mac = intf.getHardwareAddress();

				if (mac != null) {

					StringBuilder buf = new StringBuilder();
					for (int idx = 0; idx < mac.length; idx++)

						buf.append(String.format("%02X:", mac[idx]));

					// Drops the trailing colon; the length test keeps an empty array from deleting
					// at index -1.
					if (buf.length() > 0)
						buf.deleteCharAt(buf.length() - 1);

					macaddress = buf.toString();

					Log.e("getMACAddress", macaddress);

					if (!macaddress.equals("")) {
						return macaddress;
					}

				}

			}
		} catch (Exception ex) {
		}
		return macaddress;

	}

	/**
	 * Null and empty release strings both become "default".
	 */
	public static String getSystemVersion() {

		String os = "default";
		if (android.os.Build.VERSION.RELEASE != null) {
			os = android.os.Build.VERSION.RELEASE;
		}
		if (os.equals("")) {
			os = "default";
		}

		return os;
	}

	/**
	 * Same null-or-empty fallback as getSystemVersion, for the model name.
	 */
	public static String getDevType() {

		String devType = "default";
		if (android.os.Build.MODEL != null) {
			devType = android.os.Build.MODEL;
		}
		if (devType.equals("")) {
			devType = "default";
		}

		return devType;
	}

	/**
	 * SystemProperties is not public API, so it is reached by reflection; a missing property gives
	 * "unknown", and only a reflection failure gives "default".
	 */
	public static String getSerialNumber() {
		String serialnumber = null;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serialnumber = (String) (get.invoke(c, "ro.serialno", "unknown"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (serialnumber == null) {
			serialnumber = "default";
		}

		return serialnumber;
	}

	/**
	 * Returns the cached "imei" value when present. Otherwise, with phone state granted, it reads
	 * the device id, caches it (or "default" when empty) and returns it. "ErrorCatched" and
	 * "PermissionDenied" are returned but not cached, so the next call tries again.
	 */
	public static String getIMEI(Context mContext) {

		String _imei = AskForPermissions.readPreferences(mContext, "imei");
		
		if (null == _imei || _imei.equals("")) {
			// Starting at granted lets systems below API 23, which grant at install time, go
			// straight to the read.
			int ret = PackageManager.PERMISSION_GRANTED;
			if (Build.VERSION.SDK_INT >= 23) {
				ret = mContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
				Log.d("Permissions", "Check " + android.Manifest.permission.READ_PHONE_STATE + " result: " + ret);
				if (ret != PackageManager.PERMISSION_GRANTED) {
					Log.d("Permissions", android.Manifest.permission.READ_PHONE_STATE + 
							" is negative: start requiring");
					String permissionName = android.Manifest.permission.READ_PHONE_STATE;
					// This only logs, and only for an Activity; no permission request is made from
					// here.
					if (mContext instanceof Activity && !((Activity) mContext).shouldShowRequestPermissionRationale(permissionName)) {
						Log.e("Permissions", "will not start requiring " + permissionName + " since system said no");
					}
				}
			}
			if (ret == PackageManager.PERMISSION_GRANTED) {
				try {

					TelephonyManager telephonyManager = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);

					String IMEI = telephonyManager.getDeviceId();

					if (null == IMEI || IMEI.equals("")) {
						AskForPermissions.writePreferences(mContext, "imei", "default");
						_imei = "default";
					} else {
						AskForPermissions.writePreferences(mContext, "imei", IMEI);
						_imei = IMEI;
					}

				} catch (Exception e) {
					
					
					
					Log.e(TAG, "get imei error");
					_imei = "ErrorCatched";
				}
			} else {
				_imei = "PermissionDenied";
			}
		}
		
		return _imei;

	}
	
	/**
	 * Returns this app's own versionName; the literal is kept only when the package lookup fails.
	 */
	public static String getSdkVersion(Context mContext){
		
		PackageManager pm = mContext.getPackageManager();
		
		String version = "1.0.0.4";
		
		try {
			
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			version = info.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return version;
		
	}
	
	public static String getSvnVersion(){
		
		String svn = OBVIFEN_SDK_ANDROID_SVN_VERSION.trim();
		
		return svn;
		
	}

	/**
	 * Same caching and permission rules as getIMEI, under the "deviceid" key. The id is a UUID
	 * made from three hash codes, so it stays the same while the Android ID, device id and SIM
	 * serial do.
	 */
	public static String getDeviceId(Context mContext) {

		String _deviceid = AskForPermissions.readPreferences(mContext, "deviceid");
		
		if (null == _deviceid || _deviceid.equals("")) {
			
		
			String DeviceId = "default";

			int ret = PackageManager.PERMISSION_GRANTED;
			if (Build.VERSION.SDK_INT >= 23) {
				ret = mContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
				Log.d("Permissions", "Check " + android.Manifest.permission.READ_PHONE_STATE + " result: " + ret);
				if (ret != PackageManager.PERMISSION_GRANTED) {
					Log.d("Permissions", android.Manifest.permission.READ_PHONE_STATE + 
							" is negative: start requiring");
					String permissionName = android.Manifest.permission.READ_PHONE_STATE;
					if (mContext instanceof Activity && !((Activity) mContext).shouldShowRequestPermissionRationale(permissionName)) {
						Log.e("Permissions", "will not start requiring " + permissionName + " since system said no");
					}
				}
			}
			if (ret == PackageManager.PERMISSION_GRANTED) {
				try {

					final TelephonyManager tm = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);

					final String tmDevice, tmSerial, androidId;
					// Concatenating with "" turns null into the text "null", so hashCode below
					// never meets null.
					tmDevice = "" + tm.getDeviceId();
					tmSerial = "" + tm.getSimSerialNumber();

					androidId = "" + android.provider.Settings.Secure.getString(
							mContext.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);

					// The Android ID hash fills the high 64 bits; the device id hash is shifted
					// into the upper half of the low 64 bits and the SIM serial hash is ORed in
					// below it.
					UUID deviceUuid = new UUID(androidId.hashCode(),
							((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

					if (null == deviceUuid.toString() || deviceUuid.toString().equals("")) {
						AskForPermissions.writePreferences(mContext, "deviceid", "default");
						_deviceid = DeviceId;
					} else {
						AskForPermissions.writePreferences(mContext, "deviceid", deviceUuid.toString());
						_deviceid = deviceUuid.toString();
					}

				} catch (Exception e) {
					Log.e(TAG, "get imei error");
					_deviceid = "ErrorCatched";
				}
			} else {
				_deviceid = "PermissionDenied";
			}
		}
		
		return _deviceid;

	}

	/**
	 * No active network, or one that is neither Wi-Fi nor mobile, gives "default". An HSPA link
	 * gives "3g", while an unlisted subtype named "WCDMA" gives "3G" in upper case, and other
	 * unlisted names are returned as they are.
	 */
	public static String getNetworkType(Context mContext) {

		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		String network = "default";
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return "default";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = info.getSubtype();
			if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE
					|| subType == TelephonyManager.NETWORK_TYPE_IDEN
					|| subType == TelephonyManager.NETWORK_TYPE_1xRTT) {
				return "2g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_EHRPD
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_HSPA
					|| subType == TelephonyManager.NETWORK_TYPE_HSPAP
					|| subType == TelephonyManager.NETWORK_TYPE_HSUPA) {
				return "3g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
				return "4g";
			} else {
				String _strSubTypeName = info.getSubtypeName();
				if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA") || _strSubTypeName.equalsIgnoreCase("WCDMA")
						|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
					network = "3G";
				} else {
					network = _strSubTypeName;
				}

				if (network.equals("") || network == null) {
					return "default";
				}
			}
		}
		return network;
	}
}
