/*
 * Robolectric start-up test for the game activity: after one launch it checks the log lines for
 * SDK init and the script's start and resume calls, the services and receivers Android was asked
 * to start, bind and register, and the permission prompt the activity opens.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obvifen.x3dgame.lib.BatteryReceiver;
import com.obvifen.x3dgame.lib.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X3DGameActivityTest {

    @Test
    public void startsUp() {
        X3DGameActivity activity = GameTest.start();

        assertTrue(GameTest.logs("GamePlatform").contains("sdk do init success"));
        // Exactly two Unity lines are expected at start-up, OnStart then OnResume, each with an
        // empty argument.
        assertEquals(List.of("GameMain.OnStart: ", "GameMain.OnResume: "), GameTest.logs("Unity"));
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals(PushService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // One bound service connection, and a BatteryReceiver must be among all registered
        // receivers.
        assertEquals(1, shadowApp.getBoundServiceConnections().size());
        boolean battery = false;
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
            battery |= wrapper.broadcastReceiver instanceof BatteryReceiver;
        }
        assertTrue(battery);
        // The first activity started is the ConfirmDialog prompt; building it from that same
        // intent must show the phone-state permission title.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmDialog.class.getName(), prompt.getComponent().getClassName());
        ConfirmDialog dialog = Robolectric.buildActivity(ConfirmDialog.class, prompt).setup().get();
        assertEquals(app.getString(GameTest.res("phone_state_permission_title", "string")),
                ((TextView) dialog.findViewById(GameTest.res("x3d_textbox_title", "id"))).getText().toString());
    }
}
