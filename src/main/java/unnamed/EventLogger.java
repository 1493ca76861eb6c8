package unnamed;

import android.content.Context;
import android.util.Log;

/** The SDK's analytics: events and screen views, written to the log under the tag "EventLogger". */
public final class EventLogger {
    /**
     * Stays empty until init runs, so earlier lines carry a blank app name.
     */
    private static String app = "";

    public static void init(Context context) {
        app = context.getPackageName();
    }

    public static void logEvent(String category, String action, String detail) {
        Log.i("EventLogger", app + " event " + category + " " + action + " " + detail);
    }

    public static void logScreen(String screen) {
        Log.i("EventLogger", app + " screen " + screen);
    }
}
