// Stand-in for the JPush client SDK: no push server is reached. It keeps the client's state (the
// registration id it gets at init when JPUSH_APPKEY is in the manifest, kept in the app's
// preferences; the pending local notifications) and logs every call under the tag "JPush".
package cn.jpush.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final Map<Long, JPushLocalNotification> localNotifications = new LinkedHashMap<Long, JPushLocalNotification>();

    public static void init(Context context) {
        String appKey = null;
        try {
            appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("JPUSH_APPKEY");
        } catch (Exception e) {
            Log.e("JPush", "no JPUSH_APPKEY");
        }
        // Unlike the real SDK, whose registration id is assigned by the push server after
        // registering, this stub makes a random one at once, only when an app key was found and
        // none is stored yet.
        if (appKey != null && getRegistrationID(context).isEmpty()) {
            context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                    .putString("registrationId", UUID.randomUUID().toString().replace("-", "").substring(0, 18)).commit();
        }
        Log.i("JPush", "init appKey=" + appKey + " registrationId=" + getRegistrationID(context));
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registrationId", "");
    }

    public static void stopPush(Context context) {
        Log.i("JPush", "stopPush");
    }

    public static void resumePush(Context context) {
        Log.i("JPush", "resumePush");
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Log.i("JPush", "setTags " + tags);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPush", "setAlias " + alias);
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        Log.i("JPush", "setPushTime " + weekDays + " " + startHour + "-" + endHour);
    }

    /**
     * The stub only stores and logs the notification, whereas the real SDK schedules it to show at
     * broadcastTime.
     */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        localNotifications.put(notification.notificationId, notification);
        Log.i("JPush", "addLocalNotification " + notification.notificationId + " " + notification.title
                + ": " + notification.content + " at " + notification.broadcastTime);
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        localNotifications.remove(notificationId);
        Log.i("JPush", "removeLocalNotification " + notificationId + " left " + localNotifications.keySet());
    }

    public static void clearLocalNotifications(Context context) {
        localNotifications.clear();
        Log.i("JPush", "clearLocalNotifications");
    }

    public static void onResume(Context context) {
        Log.i("JPush", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("JPush", "onPause");
    }
}
