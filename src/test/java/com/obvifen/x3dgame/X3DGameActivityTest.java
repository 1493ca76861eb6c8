package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.obvifen.x3dgame.lib.BatteryReceiver;
import com.obvifen.x3dgame.lib.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X3DGameActivityTest {

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startsUp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        X3DGameActivity activity = Robolectric.buildActivity(X3DGameActivity.class, launch).setup().get();

        assertTrue(logs("GamePlatform").contains("sdk do init success"));
        assertEquals(List.of("GameMain.OnStart: ", "GameMain.OnResume: "), logs("Unity"));
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals(PushService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowApp.getBoundServiceConnections().size());
        boolean battery = false;
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
            battery |= wrapper.broadcastReceiver instanceof BatteryReceiver;
        }
        assertTrue(battery);
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmDialog.class.getName(), prompt.getComponent().getClassName());
        ConfirmDialog dialog = Robolectric.buildActivity(ConfirmDialog.class, prompt).setup().get();
        assertEquals(app.getString(app.getResources().getIdentifier("phone_state_permission_title", "string", app.getPackageName())),
                ((android.widget.TextView) dialog.findViewById(app.getResources().getIdentifier("x3d_textbox_title", "id", app.getPackageName()))).getText().toString());
    }
}
