package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's AppEventsLogger: logs the app activation it would report. */
public class AppEventsLogger {
    public static void activateApp(Context context, String applicationId) {
        Log.i("Facebook", "activateApp " + applicationId + " " + context.getPackageName());
    }
}
