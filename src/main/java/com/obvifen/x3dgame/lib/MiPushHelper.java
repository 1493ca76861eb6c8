package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * The game's Xiaomi push calls; registration takes MIPUSH_APPID and MIPUSH_TOKEN from the manifest.
 */
public class MiPushHelper {
	private static final String TAG = "MiPushHelper";
	/**
	 * init must run before any other call here.
	 */
	private static Context sContext = null;

	public static void init(Context context) {
		sContext = context;
	}

	/**
	 * Runs at start-up and again when the game asks; without the two manifest values nothing is
	 * registered.
	 */
	public static void initMipush() {
		try {
			// Without GET_META_DATA, metaData would be null.
			Bundle metaData = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// A manifest without meta-data makes metaData null, which throws here and is logged by
			// the catch.
			MiPushClient.registerPush(sContext, metaData.getString("MIPUSH_APPID"), metaData.getString("MIPUSH_TOKEN"));
		} catch (Exception e) {
			Log.e(TAG, "mipush params missing in the manifest");
		}
	}

	public static void SetAcceptTime(int startHour, int startMin, int endHour, int endMin) {
		// A null callback means the outcome is not reported back.
		MiPushClient.setAcceptTime(sContext, startHour, startMin, endHour, endMin, null);
	}

	public static void closeMipush() {
		MiPushClient.unregisterPush(sContext);
	}

	public static void pauseMipush() {
		MiPushClient.pausePush(sContext, null);
	}

	public static void resumeMipush() {
		MiPushClient.resumePush(sContext, null);
	}

	public static void setAlias(String alias) {
		MiPushClient.setAlias(sContext, alias, null);
	}

	public static void unSetAlias(String alias) {
		MiPushClient.unsetAlias(sContext, alias, null);
	}

	public static void setUserAccount(String account) {
		MiPushClient.setUserAccount(sContext, account, null);
	}

	public static void unSetUserAccount(String account) {
		MiPushClient.unsetUserAccount(sContext, account, null);
	}

	public static String getRegID() {
		return MiPushClient.getRegId(sContext);
	}
}
