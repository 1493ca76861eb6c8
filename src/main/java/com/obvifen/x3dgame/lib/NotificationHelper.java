package com.obvifen.x3dgame.lib;

import android.content.ComponentName;
import android.os.IBinder;
import android.util.Log;

import com.obvifen.x3dgame.PushService;

/**
 * The game's local notifications, handed to PushService through the binder the activity's
 * connection gives; without a binder, calls are logged and dropped.
 */
public class NotificationHelper {
	private static final String TAG = "NotificationHelper";
	private static IBinder sBinder = null;
	/**
	 * Kept so a name set before binding reaches the service once it connects.
	 */
	private static String sForegroundProcName = null;

	public static void setNotificationService(ComponentName name, IBinder service) {
		sBinder = service;
		PushService s = service();
		// Passes on the name remembered from setForgroundProcName to a newly bound service.
		if (s != null && sForegroundProcName != null) {
			s.setForegroundProcName(sForegroundProcName);
		}
	}

	public static void setForgroundProcName(String name) {
		sForegroundProcName = name;
		PushService s = service();
		if (s != null) {
			s.setForegroundProcName(name);
		}
	}

	public static void scheduleNotification(int idx, int when_in_minutes_from_now, String msg, String action_loc_key,
			int repeat_interval_in_minutes) {
		PushService s = service();
		if (s != null) {
			s.schedule(idx, when_in_minutes_from_now, msg, action_loc_key, repeat_interval_in_minutes);
		}
	}

	public static void unscheduleNotification(int idx) {
		PushService s = service();
		if (s != null) {
			s.unschedule(idx);
		}
	}

	public static void unscheduleAllNotifications() {
		PushService s = service();
		if (s != null) {
			s.unscheduleAll();
		}
	}

	public static void readyForNotificationService() {
		PushService s = service();
		if (s != null) {
			s.ready();
		}
	}

	public static void unbindService() {
		// Only drops the reference. Schedules already in the service are not cancelled.
		sBinder = null;
	}

	private static PushService service() {
		// A null or foreign binder counts as not bound.
		if (sBinder instanceof PushService.LocalBinder) {
			return ((PushService.LocalBinder) sBinder).getService();
		}
		Log.e(TAG, "notification service is not bound");
		return null;
	}
}
