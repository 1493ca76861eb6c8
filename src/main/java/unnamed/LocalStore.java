package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last raw server reply (or note) under a key, in SharedPreferences. */
public class LocalStore {
    private final SharedPreferences prefs;

    public LocalStore(Context context) {
        // Uses the application context, so no Activity is held. The file is private to the app.
        prefs = context.getApplicationContext().getSharedPreferences("scoin_local_store", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() writes in the background, and a later put under the same key replaces the value.
        prefs.edit().putString(key, value).apply();
    }
}
