/*
 * Shared helpers for the Robolectric tests: they build the game activity from the package's launch
 * intent and read the log output Robolectric captured. logs keeps one tag's messages in logging
 * order, last returns the text after a prefix in the newest matching message, and res looks up a
 * resource id by name.
 */
package com.obvifen.x3dgame;

import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game activity as Android does and reads what the stand-ins logged. */
public class GameTest {
    public static ActivityController<X3DGameActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent runs the activity as if started from the launcher, and setup drives it
        // through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(X3DGameActivity.class, launch).setup();
    }

    public static X3DGameActivity start() {
        return launch().get();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String last(String tag, String prefix) {
        String found = null;
        for (String msg : logs(tag)) {
            // Later matches overwrite earlier ones and null means no match; e.g. prefix
            // "doCallFunc 7 " on "doCallFunc 7 {a=1}" gives "{a=1}".
            if (msg.startsWith(prefix)) found = msg.substring(prefix.length());
        }
        return found;
    }

    public static int res(String name, String type) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
