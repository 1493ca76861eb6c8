/*
 * Robolectric tests of how the game activity and PlatformSdk pass calls to a channel SDK and
 * results back to the game script, checked only through log lines. Lines under the "CommonSdk" tag
 * carry the numeric function code sent, and lines under "Unity" carry the script calls. GameTest
 * starts the activity and reads those logs, and codes() turns the CommonSdk lines into the ordered
 * list of codes.
 */
package com.obvifen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obvifen.x3dgame.GameTest;
import com.obvifen.x3dgame.X3DGameActivity;
import com.obvifen.x3dgame.lib.PlatformHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    /**
     * PlatformHelper.exit_flag is static and two tests here set it, so it is cleared after each
     * test to keep the results independent of test order.
     */
    @After
    public void resetExitFlag() {
        PlatformHelper.exit_flag = false;
    }

    /**
     * Takes the second space-separated word of every CommonSdk line as an int, e.g. "doCallFunc 10
     * {username=x}" gives 10; each such line must have a numeric second word or parsing throws.
     */
    private static List<Integer> codes() {
        List<Integer> codes = new ArrayList<Integer>();
        for (String msg : GameTest.logs("CommonSdk")) {
            codes.add(Integer.parseInt(msg.split(" ")[1]));
        }
        return codes;
    }

    /**
     * Login must send code 18 and give the script a JSON result whose last key is "sign" and whose
     * other keys come in sorted order.
     */
    @Test
    public void loginSendsSortedSignedResultAndLogoutReachesScript() throws Exception {
        X3DGameActivity activity = GameTest.start();
        activity.OpenLogin();

        assertTrue(codes().contains(18));
        JSONObject result = new JSONObject(GameTest.last("Unity", "GameMain.LoginResult: "));
        List<String> keys = new ArrayList<String>();
        StringBuilder values = new StringBuilder();
        // The test relies on keys() returning keys in insertion order, so the removed last key
        // must be sign and the rest must already be sorted.
        for (Iterator<String> it = result.keys(); it.hasNext(); ) keys.add(it.next());
        assertEquals("sign", keys.remove(keys.size() - 1));
        List<String> sorted = new ArrayList<String>(keys);
        Collections.sort(sorted);
        assertEquals(sorted, keys);
        // The sign is the lowercase 32-digit hex MD5 of the other values joined in key order with
        // no separator, in the default charset; keys a=1 and b=2, for example, hash the string
        // "12".
        for (String key : keys) values.append(result.getString(key));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(values.toString().getBytes());
        assertEquals(String.format("%032x", new BigInteger(1, md5)), result.getString("sign"));

        // Logout sends code 10 with the user name, and the script then receives "17@".
        activity.Logout("x");
        assertTrue(GameTest.logs("CommonSdk").contains("doCallFunc 10 {username=x}"));
        assertEquals("17@", GameTest.last("Unity", "GameMain.CallScriptFunc: "));
    }

    /**
     * Status 115 with a Bundle turns the Bundle into a JSON object with sorted keys and no sign
     * field, even though b was put in before a.
     */
    @Test
    public void loginWithoutSignStatusHasNoSign() throws Exception {
        PlatformSdk sdk = new PlatformSdk(GameTest.start());
        Bundle user = new Bundle();
        user.putString("b", "2");
        user.putString("a", "1");
        sdk.callback.commonCallFunc(115, 0, "", user);
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", GameTest.last("Unity", "GameMain.LoginResult: "));
    }

    /**
     * OpenPay must log code 7 with fields built from its arguments: description joins the second
     * argument with "gold", chargeId is the first and pid the fourth.
     */
    @Test
    public void payAndUserDataReachTheChannelSdk() {
        X3DGameActivity activity = GameTest.start();
        activity.OpenLogin();
        activity.OpenPay(1, 2, 3, 4, 5, 6, "uid", "nick", "server", "gold", 0.5f, "lvl", "notes", "imei", "mac", "sdk");
        String pay = GameTest.last("CommonSdk", "doCallFunc 7 ");
        assertTrue(pay, pay.contains("description=2gold") && pay.contains("gameName=紫青双剑")
                && pay.contains("chargeId=1") && pay.contains("pid=4") && pay.contains("roleName=lvl"));

        // Statistic 12 carries the role creation time that the test later expects as roleCTime in
        // the code-2101 log, and serverName is expected as setUserInfo's second argument followed
        // by 服.
        activity.SendStatistic(12, "1700000000");
        // Of the two setUserInfo calls (types 7 and 8) and SendStatistic(12), only one 2101
        // appears in the final list, so only one of them reaches the channel SDK.
        activity.setUserInfo(1, 2, 3, "ouid", "user", "", "role", 7, "");
        activity.setUserInfo(1, 2, 3, "ouid", "user", "", "role", 8, "");
        String enter = GameTest.last("CommonSdk", "doCallFunc 2101 ");
        assertTrue(enter, enter.contains("roleCTime=1700000000") && enter.contains("serverName=2服"));
        activity.SendStatistic(1, "1");
        activity.SendStatistic(1, "5");
        activity.OpenUserPanel();
        activity.Logout("x");
        activity.SendStatistic(21, "{}");
        assertEquals("{json={}}", GameTest.last("CommonSdk", "doCallFunc 21 "));
        activity.setUserInfo(1, 2, 3, "ouid", "user", "s", "role", 9, "");
        // Starting the list at the first 7 drops the start-up and login codes; after the single
        // 2101 come 2001 and 2002 for the two statistic-1 calls, then 9, 10 for logout, 21, and a
        // final 2101 for the type-9 setUserInfo.
        assertEquals(List.of(7, 2101, 2001, 2002, 9, 10, 21, 2101), codes().subList(codes().indexOf(7), codes().size()));
    }

    /**
     * Lifecycle steps, an activity result and a permission result must each reach the channel SDK,
     * checked as a fixed code sequence.
     */
    @Test
    public void lifecycleAndResultsReachTheChannelSdk() {
        ActivityController<X3DGameActivity> controller = GameTest.launch();
        X3DGameActivity activity = controller.get();
        controller.pause().stop().restart().newIntent(new Intent("again"));
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, 0, null);
        activity.onRequestPermissionsResult(9, new String[] {"p"}, new int[] {0});
        // The list is compared from the first 1005 logged, so codes sent during setup before it
        // are ignored; 1005 is expected twice in the sequence.
        List<Integer> codes = codes();
        assertEquals(List.of(1005, 1000, 1001, 1006, 1007, 1005, 1008, 1003, 1009),
                codes.subList(codes.indexOf(1005), codes.size()));
    }

    @Test
    public void platformFunctions() {
        X3DGameActivity activity = GameTest.start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a connected wifi network, function 1 answers "wifi"; function 2 through the string
        // entry answers "1.0", and function 3 answers an empty string.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", activity.CallPlatformFunc(1, "", 0));
        assertEquals("1.0", activity.CallPlatformFuncByString("2", "", 0));
        assertEquals("", activity.CallPlatformFunc(3, "", 0));

        // The push quiet window is set only when all four fields are present: without endMin
        // nothing is logged, and with it the window is logged as start:min-end:min, here
        // 8:0-22:30.
        activity.CallPlatformFunc(5, "{\"startHour\":8,\"startMin\":0,\"endHour\":22}", 0);
        assertNull(GameTest.last("MiPush", "setAcceptTime "));
        activity.CallPlatformFuncByString("5", "{\"startHour\":8,\"startMin\":0,\"endHour\":22,\"endMin\":30}", 0);
        assertEquals("8:0-22:30", GameTest.last("MiPush", "setAcceptTime "));

        // Function 32 is given a flag, malformed JSON and an empty object; none of these may throw
        // out of CallPlatformFunc, and exit_flag must end up true.
        activity.CallPlatformFunc(32, "{\"flag\":true}", 0);
        activity.CallPlatformFunc(32, "not json", 0);
        activity.CallPlatformFunc(32, "{}", 0);
        assertTrue(PlatformHelper.exit_flag);

        // Unknown codes, whether numeric or a non-numeric string, give null.
        assertNull(activity.CallPlatformFunc(99, "", 0));
        assertNull(activity.CallPlatformFuncByString("x", "", 0));

        // Function 16 with "cheat#hack" shows no dialog while no process matches, and after a
        // process named com.some.hacker appears it returns null and shows a dialog that cannot be
        // cancelled.
        activity.CallPlatformFunc(16, "cheat#hack", 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
        cheat.processName = "com.some.hacker";
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(cheat));
        assertNull(activity.CallPlatformFunc(16, "cheat#hack", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /**
     * The back key is consumed and starts code 17 with a runnable; the dialog shown uses the quit
     * message and yes-button strings from resources.
     */
    @Test
    public void backKeyRunsTheSdkQuitFlow() {
        X3DGameActivity activity = GameTest.start();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(GameTest.logs("CommonSdk").contains("doCallFunc 17 null with runnable"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(GameTest.res("centain_quit_game_message", "string")), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(GameTest.res("centain_quit_game_yes", "string")),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // With exit_flag set, exitDialog calls the script with "4@".
        PlatformHelper.exit_flag = true;
        activity.exitDialog();
        assertEquals("4@", GameTest.last("Unity", "GameMain.CallScriptFunc: "));
        // In this setup the channel id is empty, and without READ_PHONE_STATE getOsType gives
        // "PermissionDenied".
        assertEquals("", activity.getChannelId());
        assertEquals(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, activity.getDeviceModel());
        assertEquals("PermissionDenied", activity.getOsType());
    }
}
