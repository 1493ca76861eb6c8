/*
 * Robolectric tests that drive the game activity's push calls and check what they lead to. Local
 * notifications are posted through the notification manager by a push service that is bound to the
 * activity, and the main looper's clock is advanced by minutes() so their delays elapse. Calls to
 * the JPush and MiPush wrappers are checked by reading back the lines logged under their tags. A
 * debug-only dialog appears when the JPush key meta-data is absent. gameProcess sets the process
 * importance, which decides whether a notification that falls due is expected to be posted.
 */
package com.obvifen.x3dgame.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.obvifen.x3dgame.GameTest;
import com.obvifen.x3dgame.PushService;
import com.obvifen.x3dgame.X3DGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow over the app's notification manager; every count and lookup of posted notifications
     * below reads it.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Replaces the running-process list with a single entry for the game's process at the given
     * importance, so any code that reads running processes sees that value; calling it again
     * overwrites the previous entry.
     */
    private void gameProcess(int importance) {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.processName = "com.obvifen.x3dgame";
        game.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(game));
    }

    /**
     * Creates and starts the push service with the game's package name as its Name extra, then
     * registers its binder for this intent so a bindService with it reaches this instance, and
     * only then launches the activity so the activity can bind to it.
     */
    private ActivityController<X3DGameActivity> startWithService() {
        Intent intent = new Intent(app, PushService.class);
        PushService service = Robolectric.buildService(PushService.class, intent.putExtra("Name", "com.obvifen.x3dgame"))
                .create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PushService.class), service.onBind(intent));
        return GameTest.launch();
    }

    /**
     * Advances the main looper's clock by whole minutes, running every delayed message that falls
     * due in that span.
     */
    private static void minutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void localNotificationsAreScheduledRepeatedAndCancelled() {
        ActivityController<X3DGameActivity> controller = startWithService();
        X3DGameActivity activity = controller.get();
        gameProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // Three notifications are scheduled 10 minutes out; the first has an action label and a 30
        // that the later steps treat as a repeat interval in minutes, and id 2 is cancelled before
        // it fires.
        activity.scheduleNotification(1, 10, "体力已回满", "领取", 30);
        activity.scheduleNotification(2, 10, "活动开始", "", 0);
        activity.scheduleNotification(3, 10, "签到", "", 0);
        activity.unscheduleNotification(2);
        // At 9 minutes nothing is due; the tenth minute posts ids 1 and 3 but not the cancelled 2.
        minutes(9);
        assertEquals(0, notifications.size());
        minutes(1);
        Notification first = notifications.getNotification(1);
        assertEquals("体力已回满", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("领取", first.actions[0].title.toString());
        assertNull(notifications.getNotification(2));
        assertTrue(notifications.getNotification(3) != null);

        // readyForNotificationService is expected to clear what was posted; after 30 more minutes
        // only the repeating id 1 is back, while the one-shot id 3 is not.
        activity.readyForNotificationService();
        assertEquals(0, notifications.size());
        minutes(30);
        assertEquals(1, notifications.size());
        activity.readyForNotificationService();
        // With the game process in the foreground the repeat falls due again but nothing is
        // posted.
        gameProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        minutes(30);
        assertEquals(0, notifications.size());
        gameProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // After unscheduleAllNotifications even 60 minutes, two repeat periods, post nothing.
        activity.unscheduleAllNotifications();
        minutes(60);
        assertEquals(0, notifications.size());

        // Once the activity is destroyed, a new one-minute schedule still posts nothing.
        controller.pause().stop().destroy();
        activity.scheduleNotification(4, 1, "x", "", 0);
        minutes(1);
        assertEquals(0, notifications.size());
    }

    @Test
    public void jpushCallsReachJPush() {
        // Marks the app debuggable, the state in which the next test expects a check dialog; with
        // the key present, none appears here.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        X3DGameActivity activity = GameTest.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("placeholder-jpush-appkey", activity.getJpushKey());
        // The registration id is read before Jpush_Init; it must be 18 characters long and stay
        // the same after init.
        String id = activity.Jpush_GetRegistationID();
        assertEquals(18, id.length());
        activity.Jpush_Init();
        assertEquals(id, activity.Jpush_GetRegistationID());
        activity.Jpush_Stop();
        activity.Jpush_Resume();
        activity.Jpush_SetTag("vip");
        activity.Jpush_SetAlias("player1");
        activity.Jpush_SetPushTime("1,2,3", "8", "22");
        // The day list 1,x logs nothing, since the expected list holds only one setPushTime entry.
        activity.Jpush_SetPushTime("1,x", "8", "22");
        activity.CreateJPushLocalNotification(1, "内容", "标题", 7, 1700000000000L);
        activity.CreateJPushLocalNotification(1, "内容", "标题", 8, 1700000000000L);
        // Ids 7 and 8 are added with the same time; removing 7 logs the ids left, [8].
        activity.RemoveLocalNotificationById(7);
        activity.ClearLocalNotification();
        // Launching and pausing a second activity adds another init plus onResume and onPause.
        GameTest.launch().pause();
        // subList(2, ...) skips the two JPush lines logged before these calls.
        assertEquals(List.of("init appKey=placeholder-jpush-appkey registrationId=" + id, "stopPush", "resumePush",
                "setTags [vip]", "setAlias player1", "setPushTime [1, 2, 3] 8-22",
                "addLocalNotification 7 标题: 内容 at 1700000000000", "addLocalNotification 8 标题: 内容 at 1700000000000",
                "removeLocalNotification 7 left [8]", "clearLocalNotifications",
                "init appKey=placeholder-jpush-appkey registrationId=" + id, "onResume", "onPause"),
                GameTest.logs("JPush").subList(2, GameTest.logs("JPush").size()));
    }

    @Test
    public void emptyRegistrationIdShowsTheCheckDialogInDebugBuilds() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Removes the JPUSH_APPKEY entry from the package's application meta-data before start, so
        // the activity finds no key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("JPUSH_APPKEY");
        X3DGameActivity activity = GameTest.start();
        // Validity still holds with only the entry removed; it turns false only once the whole
        // metaData bundle is null.
        assertTrue(activity.isPushParamValid());
        assertNull(activity.getJpushKey());
        assertEquals("", activity.Jpush_GetRegistationID());
        // In a debuggable build the empty registration id brings up this dialog, which cannot be
        // cancelled.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Jpush初始化失败，请检查对应的权限和参数是否正确", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertFalse(activity.isPushParamValid());
    }

    @Test
    public void miPushCallsReachMiPush() {
        X3DGameActivity activity = GameTest.start();
        String regId = activity.MiPush_GetRegID();
        // A 36-character id of lowercase hex digits and dashes, unchanged by MiPush_Init and null
        // after MiPush_Close.
        assertTrue(regId.matches("[0-9a-f-]{36}"));
        activity.MiPush_Init();
        assertEquals(regId, activity.MiPush_GetRegID());
        activity.MiPush_Pause();
        activity.MiPush_Resume();
        // Aliases accumulate: setting a1 then a2 logs both, and unsetting a1 leaves [a2]; the user
        // account list empties the same way.
        activity.MiPush_SetAlias("a1");
        activity.MiPush_SetAlias("a2");
        activity.MiPush_UnSetAlias("a1");
        activity.MiPush_SetUserAccount("u1");
        activity.MiPush_UnSetUserAccount("u1");
        activity.MiPush_Close();
        assertNull(activity.MiPush_GetRegID());
        // subList(1, ...) skips the one MiPush line logged before these calls.
        assertEquals(List.of("registerPush placeholder-mipush-appid regId=" + regId, "pausePush", "resumePush",
                "setAlias [a1]", "setAlias [a1, a2]", "unsetAlias [a2]", "setUserAccount [u1]", "unsetUserAccount []", "unregisterPush"),
                GameTest.logs("MiPush").subList(1, GameTest.logs("MiPush").size()));
    }
}
