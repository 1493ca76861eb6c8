// Replacement for the channel SDK's looper: loop() starts a background thread with its own Looper.
package com.obvifen.commonsdk;

import android.os.HandlerThread;

public class QdLooper {
    private HandlerThread thread;

    public void loop() {
        thread = new HandlerThread("QdLooper");
        thread.start();
    }
}
