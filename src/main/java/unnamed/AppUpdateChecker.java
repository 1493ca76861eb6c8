package unnamed;

import android.content.Context;

/** Holds what the Scoin app update and notification checks found, and stores their replies. */
public class AppUpdateChecker {
    final Context context;
    final LocalStore store;
    String link;
    String packageName;
    String activityQuest;
    String activityNews;

    public AppUpdateChecker(Context context) {
        this.context = context;
        // Replies are stored through this LocalStore, made for the same context.
        this.store = new LocalStore(context);
    }
}
