package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's FacebookSdk: remembers the application context it was started with. */
public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i("Facebook", "sdkInitialize " + applicationContext.getPackageName());
    }
}
