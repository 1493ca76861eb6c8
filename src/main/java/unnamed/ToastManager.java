/*
 * Shows MessageToast items from one shared queue one at a time: callers add to queue and call
 * show(), which shows the head and, 3500 ms later on the main looper, clears the busy flag and
 * calls itself for the next.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

/** Shows queued toasts one after another, each for a long toast's 3.5 seconds. */
public final class ToastManager {
    private static ToastManager instance;
    public final Queue<MessageToast> queue = new LinkedList<MessageToast>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing;

    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void show() {
        // While a toast is up, the pending delayed call will drain the queue, so extra calls can
        // simply return.
        if (showing || queue.isEmpty()) {
            return;
        }
        showing = true;
        queue.poll().show();
        handler.postDelayed(() -> {
            showing = false;
            show();
        }, 3500);
    }
}
