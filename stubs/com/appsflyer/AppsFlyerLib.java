package com.appsflyer;

import android.content.Context;
import android.util.Log;

/** Stand-in for AppsFlyer's old static API: logs the install tracking it would send. */
public class AppsFlyerLib {
    private static String appsFlyerKey;
    private static boolean collectImei = true;

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public static void sendTracking(Context context) {
        Log.i("AppsFlyer", "sendTracking " + context.getPackageName() + " key=" + appsFlyerKey + " imei=" + collectImei);
    }
}
