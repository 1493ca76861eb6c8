package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

/**
 * The game's JPush calls; JPush reads its JPUSH_APPKEY from the manifest itself.
 */
public class JpushHelper {
	private static final String TAG = "JpushHelper";
	/**
	 * init must run before any other call here.
	 */
	private static Context sContext = null;
	private static boolean sHasInit = false;
	/**
	 * Sequence number for tag and alias calls. Each call takes the next one, starting at 1.
	 */
	private static int sSequence = 0;

	public static void init(Context context) {
		sContext = context;
	}

	/**
	 * Runs at start-up and again when the game asks; a second init is harmless.
	 */
	public static void initJpush() {
		JPushInterface.init(sContext);
		// Set once JPushInterface.init returns, so HasInit tells whether initJpush ran, not
		// whether registration succeeded.
		sHasInit = true;
	}

	public static boolean HasInit() {
		return sHasInit;
	}

	public static void stopJpush() {
		JPushInterface.stopPush(sContext);
	}

	public static void resumeJpush() {
		JPushInterface.resumePush(sContext);
	}

	public static String getRegistationID() {
		return JPushInterface.getRegistrationID(sContext);
	}

	public static void setTag(String tag) {
		JPushInterface.setTags(sContext, ++sSequence, Collections.singleton(tag));
	}

	public static void setAlias(String alias) {
		JPushInterface.setAlias(sContext, ++sSequence, alias);
	}

	/**
	 * days lists the week days, 0 (Sunday) to 6, separated by ','; startTime and endTime are hours
	 * (0-23). A malformed value leaves the push time as it was.
	 */
	public static void setPushTime(String days, String startTime, String endTime) {
		try {
			Set<Integer> weekDays = new HashSet<Integer>();
			// Blank items are skipped, so "1,,3," gives {1, 3}. A non-number anywhere aborts the
			// whole call.
			for (String day : days.split(",")) {
				if (!day.trim().isEmpty()) {
					weekDays.add(Integer.parseInt(day.trim()));
				}
			}
			// The hours must be whole numbers, so "9:00" throws and is logged below.
			JPushInterface.setPushTime(sContext, weekDays, Integer.parseInt(startTime.trim()), Integer.parseInt(endTime.trim()));
		} catch (Exception e) {
			Log.e(TAG, "setPushTime bad value: " + days + " " + startTime + " " + endTime);
		}
	}

	public static void CreateJPushLocalNotification(long builderId, String content, String title, long id, long BroadcastTime) {
		JPushLocalNotification notification = new JPushLocalNotification();
		notification.setBuilderId(builderId);
		notification.setContent(content);
		notification.setTitle(title);
		notification.setNotificationId(id);
		notification.setBroadcastTime(BroadcastTime);
		JPushInterface.addLocalNotification(sContext, notification);
	}

	public static void RemoveLocalNotificationById(long id) {
		JPushInterface.removeLocalNotification(sContext, id);
	}

	public static void ClearLocalNotification() {
		JPushInterface.clearLocalNotifications(sContext);
	}

	public static void jpush_onPause() {
		JPushInterface.onPause(sContext);
	}

	public static void jpush_onResume() {
		JPushInterface.onResume(sContext);
	}
}
