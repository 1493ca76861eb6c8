package com.obvifen.x3dgame;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

/**
 * Started and bound by the game activity; delivers the local notifications that NotificationHelper
 * schedules through its binder, and keeps doing so after the activity is gone. The "Name" extra is
 * the package that a notification opens.
 */
public class PushService extends Service {
	private static final String TAG = "PushService";
	private static final String CHANNEL = "x3dgame";

	/**
	 * Main-looper handler, so deliveries run on the main thread whatever thread called schedule.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the runnable for each idx so unschedule can find it. Repeating ones stay here until
	 * they are unscheduled.
	 */
	private final HashMap<Integer, Runnable> scheduled = new HashMap<Integer, Runnable>();
	private String packageName;
	private String foregroundProcName;

	public class LocalBinder extends Binder {
		public PushService getService() {
			return PushService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart passes a null intent. That start, or any start without the extra,
		// keeps the name already set.
		if (intent != null && intent.getStringExtra("Name") != null) {
			packageName = intent.getStringExtra("Name");
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Notification idx shows msg after the given minutes, then every repeat minutes when repeat > 0.
	 * Scheduling an idx again replaces its earlier schedule.
	 */
	public void schedule(final int idx, int minutes, final String msg, final String action, final int repeatMinutes) {
		// Removing first keeps one live runnable per idx. Without it, the old runnable would keep
		// posting.
		unschedule(idx);
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				deliver(idx, msg, action);
				if (repeatMinutes > 0) {
					// Reposts the same runnable, so the map entry still matches it and unschedule
					// still stops the repeat.
					handler.postDelayed(this, repeatMinutes * 60000L);
				} else {
					scheduled.remove(idx);
				}
			}
		};
		scheduled.put(idx, delivery);
		// Minutes to milliseconds in long, e.g. 30 gives 1,800,000 ms, with no int overflow for
		// large minute counts.
		handler.postDelayed(delivery, minutes * 60000L);
	}

	public void unschedule(int idx) {
		Runnable delivery = scheduled.remove(idx);
		if (delivery != null) {
			handler.removeCallbacks(delivery);
		}
	}

	public void unscheduleAll() {
		for (Runnable delivery : scheduled.values()) {
			handler.removeCallbacks(delivery);
		}
		scheduled.clear();
	}

	public void setForegroundProcName(String name) {
		foregroundProcName = name;
	}

	/**
	 * The game is up and ready: the notifications it already showed are taken down.
	 */
	public void ready() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private boolean isGameInForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// Until setForegroundProcName is called, the game counts as not in front, so notifications
		// show.
		if (foregroundProcName == null || processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (foregroundProcName.equals(info.processName)
					&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	private void deliver(int idx, String msg, String action) {
		// A due notification is dropped, not postponed, while the game is in front. A repeating
		// one still comes back at its next interval.
		if (isGameInForeground()) {
			Log.d(TAG, "game in front, notification " + idx + " not shown");
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(msg)
				.setAutoCancel(true);
		// Falls back to this app's own package when no Name extra has arrived.
		Intent launch = getPackageManager().getLaunchIntentForPackage(packageName != null ? packageName : getPackageName());
		if (launch != null) {
			// Using idx as the request code keeps one PendingIntent per notification.
			// FLAG_UPDATE_CURRENT refreshes it when an idx is reused.
			PendingIntent open = PendingIntent.getActivity(this, idx, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(open);
			if (action != null && !action.isEmpty()) {
				builder.addAction(0, action, open);
			}
		}
		// A notification already shown under the same idx is replaced.
		nm.notify(idx, builder.build());
	}
}
