package com.obvifen.x3dgame.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level, in percent, from ACTION_BATTERY_CHANGED for Unity3DHelper.getLevel.
 */
public class BatteryReceiver extends BroadcastReceiver {
	static int level = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Scaled to percent, e.g. raw 150 on scale 200 gives 75. A missing level or a scale of 0
		// or less gives -1.
		level = (raw < 0 || scale <= 0) ? -1 : raw * 100 / scale;
	}
}
