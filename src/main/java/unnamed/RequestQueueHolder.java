/*
 * Holds one Volley queue, created lazily on the application context. init must run before
 * getQueue, which returns null until then, and later init calls keep the first queue.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The SDK's one Volley request queue. */
public final class RequestQueueHolder {
    private static RequestQueue queue;

    public static synchronized void init(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue getQueue() {
        return queue;
    }
}
