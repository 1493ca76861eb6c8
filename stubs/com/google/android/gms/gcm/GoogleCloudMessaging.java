package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/** Stand-in for Play services' GoogleCloudMessaging: registering gives this app one registration id. */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;
    private final String packageName;
    private String registrationId;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /**
     * Sender ids are only logged. The id is made locally and never comes from the GCM server.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = packageName + ":" + UUID.randomUUID();
        }
        Log.i("GCM", "register " + String.join(",", senderIds) + " -> " + registrationId);
        return registrationId;
    }
}
