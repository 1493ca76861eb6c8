package com.valraren.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.GraphRequest;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.example.ExampleHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import standin.ScoinApiServer;
import unnamed.RequestQueueHolder;
import unnamed.ScoinApiClient;
import unnamed.SessionManager;
import unnamed.ToastManager;

/** Starts the example host against the API stand-in with fresh SDK singletons, and waits for the SDK's answers. */
public class ScoinTest {
    public final Application app = RuntimeEnvironment.getApplication();
    public ScoinApiServer server;
    public ExampleHostActivity host;

    public ScoinGameSDK start(boolean grantStorage) throws Exception {
        // These singletons live in static "instance" fields and outlive a test in the same JVM.
        // Cleared so each test builds them anew against its own server.
        for (Class<?> single : new Class<?>[] {ScoinGameSDK.class, ScoinApiClient.class, SessionManager.class, ToastManager.class}) {
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
        // The request queue is static too; left in place, it would outlive the test that set it.
        ReflectionHelpers.setStaticField(RequestQueueHolder.class, "queue", null);
        // Clears the static offline flag a failed test may have left on.
        GraphRequest.offline = false;
        server = new ScoinApiServer();
        // Must be set before the host's onCreate runs init, which reads the API base URL.
        System.setProperty("scoin.api.url", server.start());
        // A fixed device id for the login by device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        // Granted up front, init goes straight to config and login. Otherwise it asks for
        // permission first and sends no request (see ScoinExampleTest).
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // setup() runs onCreate, which registers the login receiver and calls init.
        host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        return ScoinGameSDK.getInstance();
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until found gives a value, and gives it; fails after about five seconds. */
    public static <T> T until(String what, Supplier<T> found) throws InterruptedException {
        // 200 tries of 25 ms each, about five seconds plus the idle time.
        for (int i = 0; i < 200; i++) {
            // Runs the main-thread callbacks that network threads posted, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.get();
            if (value != null) return value;
            Thread.sleep(25);
        }
        throw new AssertionError("no " + what);
    }

    /** Runs the main looper until a log line of the tag starts with the prefix, and gives that line. */
    public static String await(String tag, String prefix) throws InterruptedException {
        return until(tag + " " + prefix, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(prefix)) return item.msg;
            }
            return null;
        });
    }

    /** Runs the main looper until the server has had a request to the path, and gives its parameters. */
    public java.util.Map<String, String> awaitRequest(String path) throws InterruptedException {
        return until("request to " + path, () -> {
            for (ScoinApiServer.Call call : server.requests) {
                if (call.path.equals(path)) return call.params;
            }
            return null;
        });
    }

    /** Lets the requests in flight come back. */
    public static void settle() throws InterruptedException {
        // 20 rounds of 25 ms: about half a second of idling and waiting.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
