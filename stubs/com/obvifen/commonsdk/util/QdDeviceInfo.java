// Replacement for the channel SDK's device info: hands on to the project's own DeviceInfoHelper,
// which does the same things under other names.
package com.obvifen.commonsdk.util;

import android.content.Context;

import com.obvifen.x3dgame.lib.DeviceInfoHelper;

public class QdDeviceInfo {
    private static QdDeviceInfo instance;
    private final Context context;

    private QdDeviceInfo(Context context) {
        this.context = context;
    }

    public static QdDeviceInfo getInstance(Context context) {
        instance = new QdDeviceInfo(context);
        return instance;
    }

    public static QdDeviceInfo getInstance() {
        return instance;
    }

    public String getLocalMacAddress() {
        return DeviceInfoHelper.getLocalMacAddress(context);
    }

    public String getNetworkType() {
        return DeviceInfoHelper.getNetworkType(context);
    }

    public String getIMEI() {
        return DeviceInfoHelper.getIMEI(context);
    }

    public String getDeviceId() {
        return DeviceInfoHelper.getDeviceId(context);
    }

    public static String getDevType() {
        return DeviceInfoHelper.getDevType();
    }

    public static String getSystemVersion() {
        return DeviceInfoHelper.getSystemVersion();
    }

    public static String getSerialNumber() {
        return DeviceInfoHelper.getSerialNumber();
    }
}
