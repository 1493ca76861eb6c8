package com.valraren.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.ScoinApiServer;

/** Runs the example host against the API stand-in: init, config, login by device. */
@RunWith(RobolectricTestRunner.class)
public class ScoinExampleTest {
    ScoinApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ScoinApiServer();
        System.setProperty("scoin.api.url", server.start());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until a log line of the tag starts with the prefix. */
    static String await(String tag, String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(prefix)) return item.msg;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + tag + " " + prefix);
    }

    @Test
    public void initLoadsTheConfigAndLogsInByDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        assertEquals(1, shadowOf(host).getLastRequestedPermission().requestCode);
        assertTrue(server.requests.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.onRequestPermissionsResult(1, shadowOf(host).getLastRequestedPermission().requestedPermissions, new int[] {0, 0});
        String login = await("ExampleHost", "logged in as ");
        ScoinApiServer.User user = server.users.values().iterator().next();
        assertEquals("logged in as " + user.name + " (" + user.id + ")", login);
        assertTrue(new java.io.File(app.getFilesDir(), "config.sdk").exists() || app.getFileStreamPath("config.sdk").exists());
    }
}
