// Stand-in for the channel sign-in/pay SDK. It logs every call (tag "CommonSdk") and answers with
// the callback codes a channel SDK sends: init 100/101, login 110 (signed, status 10) or 111,
// logout 120/121, exit confirm 144. It signs in a local account without a UI; pay always answers
// unpaid (131); statistics and lifecycle calls are only logged.
package com.obvifen.commonsdk;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class CommonSdk {
    Activity activity;
    ICommonCallback callback;
    private String appId;
    private String userId;

    public void doCallFunc(int code, Object arg, Map<String, Object> params, Runnable run) {
        Log.i("CommonSdk", "doCallFunc " + code + " " + params + (run != null ? " with runnable" : ""));
        switch (code) {
            case 1:
                appId = params == null ? null : (String) params.get("appid");
                boolean ok = appId != null && !appId.isEmpty() && params.get("appkey") != null;
                callback.commonCallFunc(ok ? 100 : 101, 0, ok ? "init success" : "init fail", new Bundle());
                break;
            case 2:
            case 18:
                if (appId == null) {
                    callback.commonCallFunc(111, 0, "not inited", new Bundle());
                    break;
                }
                Object name = params == null ? null : params.get("username");
                userId = name != null ? name.toString() : Settings.Secure.getString(
                        activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (userId == null) {
                    userId = UUID.randomUUID().toString();
                }
                Bundle user = new Bundle();
                user.putString("appid", appId);
                user.putString("userId", userId);
                user.putString("token", UUID.randomUUID().toString());
                user.putString("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                callback.commonCallFunc(110, 10, "login success", user);
                break;
            case 7:
                callback.commonCallFunc(131, 0, "unpaid", new Bundle());
                break;
            case 10:
                boolean loggedIn = userId != null;
                userId = null;
                callback.commonCallFunc(loggedIn ? 120 : 121, 0, loggedIn ? "logout success" : "not logged in", new Bundle());
                break;
            case 17:
                callback.commonCallFunc(144, 0, "exit confirm", new Bundle());
                break;
            default:
                break;
        }
    }
}
