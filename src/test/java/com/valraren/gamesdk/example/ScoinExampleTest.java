/*
 * Runs the host's start path once. Without the storage grant, the SDK asks for permissions with
 * code 1 and sends no request. After the grant is forwarded, it loads the config, logs in by
 * device and saves config.sdk.
 */
package com.valraren.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.valraren.gamesdk.ScoinTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ScoinApiServer;

/** Runs the example host against the API stand-in: init, config, login by device. */
@RunWith(RobolectricTestRunner.class)
public class ScoinExampleTest {
    private final ScoinTest scoin = new ScoinTest();

    @After
    public void stop() {
        // Stops the ScoinApiServer that start opened.
        scoin.stop();
    }

    @Test
    public void initLoadsTheConfigAndLogsInByDevice() throws Exception {
        scoin.start(false);
        ExampleHostActivity host = scoin.host;
        assertEquals(1, shadowOf(host).getLastRequestedPermission().requestCode);
        // Nothing reaches the server before the permission is answered.
        assertTrue(scoin.server.requests.isEmpty());

        shadowOf(scoin.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both grant results are 0, which is PERMISSION_GRANTED.
        host.onRequestPermissionsResult(1, shadowOf(host).getLastRequestedPermission().requestedPermissions, new int[] {0, 0});
        String login = ScoinTest.await("ExampleHost", "logged in as ");
        ScoinApiServer.User user = scoin.server.users.values().iterator().next();
        // The logged line names the server's only user, so the broadcast carries that user's
        // session.
        assertEquals("logged in as " + user.name + " (" + user.id + ")", login);
        // The loaded config is saved as config.sdk in the app's files directory.
        assertTrue(scoin.app.getFileStreamPath("config.sdk").exists());
    }
}
