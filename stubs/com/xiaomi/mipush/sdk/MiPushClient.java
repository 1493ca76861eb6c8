// Stand-in for the Xiaomi push client SDK: no push server is reached. It keeps the client's state
// (the registration id it gets on registerPush with an app id and token, kept in the app's
// preferences; aliases, accounts) and logs every call under the tag "MiPush".
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    /**
     * Aliases and accounts are kept only in this process's memory and never reach a push server.
     */
    private static final Set<String> aliases = new LinkedHashSet<String>();
    private static final Set<String> accounts = new LinkedHashSet<String>();

    /**
     * Registration completes at once, with a random UUID as the id. The Xiaomi SDK registers in
     * the background and reports to the app's PushMessageReceiver, which this stub never calls.
     */
    public static void registerPush(Context context, String appId, String appToken) {
        if (appId != null && appToken != null && getRegId(context) == null) {
            prefs(context).edit().putString("regId", UUID.randomUUID().toString()).commit();
        }
        Log.i("MiPush", "registerPush " + appId + " regId=" + getRegId(context));
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("regId").commit();
        Log.i("MiPush", "unregisterPush");
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        Log.i("MiPush", "setAcceptTime " + startHour + ":" + startMin + "-" + endHour + ":" + endMin);
    }

    public static void pausePush(Context context, String category) {
        Log.i("MiPush", "pausePush");
    }

    public static void resumePush(Context context, String category) {
        Log.i("MiPush", "resumePush");
    }

    public static void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
        Log.i("MiPush", "setAlias " + aliases);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
        Log.i("MiPush", "unsetAlias " + aliases);
    }

    public static void setUserAccount(Context context, String account, String category) {
        accounts.add(account);
        Log.i("MiPush", "setUserAccount " + accounts);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        accounts.remove(account);
        Log.i("MiPush", "unsetUserAccount " + accounts);
    }
}
