/*
 * Robolectric tests of the activity's device, file, network, clipboard, brightness, location,
 * browser, dialog and process-check helpers. Each test sets device state through Robolectric
 * shadows, settings or a local HTTP server, then calls the activity helper and compares the answer
 * with the platform's own value or a fixed number worked out from the state it set.
 */
package com.obvifen.x3dgame.lib;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvifen.x3dgame.GameTest;
import com.obvifen.x3dgame.X3DGameActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The qualifiers fix a 360x640 dp portrait screen at xhdpi, which is 320 dpi, so the screen is
     * 720x1280 pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void hardwareAndDeviceAnswersComeFromTheDevice() {
        X3DGameActivity activity = GameTest.start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // A sticky battery broadcast with level 40 out of scale 80; idling the main looper
        // delivers it, and the level is expected as 40*100/80 = 50.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(Runtime.getRuntime().availableProcessors(), activity.getNumberOfCPUCores());
        assertEquals(Debug.getNativeHeapSize(), activity.getNativeHeapSize());
        assertEquals(Debug.getNativeHeapFreeSize(), activity.getNativeHeapFreeSize());
        assertTrue(activity.getNativeHeapAllocateSize() > 0); // Robolectric's Debug reports the heap in use
        // Available memory is read from ActivityManager's MemoryInfo set above.
        assertEquals(123456789L, activity.getVailMemory());
        // Width and metrics width both give 720 pixels, and height gives 1280.
        assertEquals(720f, activity.getScreenWidth(), 0);
        assertEquals(1280f, activity.getScreenHeight(), 0);
        assertEquals(720f, activity.getScreenMetricsWidth(), 0);
        assertEquals(320, activity.getDPI());
        // Screen size is the diagonal in inches: 720/320 = 2.25 and 1280/320 = 4, and hypot gives
        // about 4.59.
        assertEquals(Math.hypot(720 / 320.0, 1280 / 320.0), activity.getScreenInches(), 0.01);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The mac address comes from the wifi connection info.
        assertEquals("02:11:22:33:44:55", activity.getMacAddress());
        assertEquals("1.0", activity.getSdkVersion());
        assertEquals(Build.VERSION.RELEASE, activity.getAndroidVersion());
        assertEquals(Build.MANUFACTURER, activity.getManufacturer());
        assertEquals("com.obvifen.x3dgame", activity.getPkgName());
        assertEquals(50, activity.GetBatteryLevel());
        // Without READ_PHONE_STATE, getOsType and both DeviceInfoHelper ids give
        // "PermissionDenied"; after the grant getOsType is a UUID-shaped string that stays the
        // same on repeated calls.
        assertEquals("PermissionDenied", activity.getOsType());
        assertEquals("PermissionDenied", DeviceInfoHelper.getIMEI(app));
        assertEquals("PermissionDenied", DeviceInfoHelper.getDeviceId(app));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        assertTrue(activity.getOsType().matches("[0-9a-f-]{36}"));
        assertEquals(activity.getOsType(), activity.getOsType());
        // The device model is manufacturer and model joined by one space.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, activity.getDeviceModel());
    }

    @Test
    public void filesComeFromTheSdcardAndTheAssets() throws Exception {
        X3DGameActivity activity = GameTest.start();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, activity.getSdcardRootPath());
        // registerStats takes total, free and available blocks, so with 10 available the available
        // size is 10 times ShadowStatFs.BLOCK_SIZE.
        ShadowStatFs.registerStats(root, 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, activity.getSDCardAvailaleSize());
        // The sdcard counts as usable only while storage is MEDIA_MOUNTED; MEDIA_REMOVED gives
        // false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(activity.checkSDCardUsable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(activity.checkSDCardUsable());

        // Asset reads return the file's bytes, or null for a missing asset.
        byte[] readme = activity.readBytesFromAssets("x3dgame/readme.txt");
        assertTrue(new String(readme).startsWith("Files in this folder"));
        assertNull(activity.readBytesFromAssets("missing.txt"));
        assertFalse(activity.exportResourceFile("missing.txt", true));
        // The same copy fails with false as the last argument and succeeds with true; the copy
        // lands under the sdcard root and must match the asset byte for byte.
        assertFalse(activity.exportResourceFile2OtherPath("x3dgame/readme.txt", "copy/readme.txt", false));
        assertTrue(activity.exportResourceFile2OtherPath("x3dgame/readme.txt", "copy/readme.txt", true));
        assertArrayEquals(readme, Files.readAllBytes(new File(root, "copy/readme.txt").toPath()));
        // A missing directory gives false; exporting x3dgame puts its files under the root, so
        // readme.txt then exists there, and IsFileExist gives false for null instead of throwing.
        assertFalse(activity.exportResourceDirectory("missing", true));
        assertTrue(activity.exportResourceDirectory("x3dgame", true));
        assertTrue(activity.IsFileExist(root + "/x3dgame/readme.txt"));
        assertFalse(activity.IsFileExist(root + "/x3dgame/none.txt"));
        assertFalse(activity.IsFileExist(null));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        X3DGameActivity activity = GameTest.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi, then mobile GPRS, UMTS and LTE must map to wifi, 2g, 3g and 4g, and only the
        // connection flag at the same index may be true.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE}};
        String[] types = {"wifi", "2g", "3g", "4g"};
        for (int i = 0; i < cases.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    cases[i][0], cases[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(types[i], activity.CallPlatformFunc(1, "", 0));
            boolean[] flags = {activity.isWifiConnected(), activity.is2GConnected(), activity.is3GConnected(), activity.is4GConnected()};
            // The assert message is the type name plus the flag index, e.g. "3g2", to show which
            // pair failed.
            for (int j = 0; j < flags.length; j++) assertEquals(types[i] + j, i == j, flags[j]);
            assertTrue(activity.isInternetConnected());
        }
        // With no active network, function 1 answers "default" and neither internet nor wifi
        // counts as connected.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("default", activity.CallPlatformFunc(1, "", 0));
        assertFalse(activity.isInternetConnected() || activity.isWifiConnected());
    }

    @Test
    public void clipboardRoundTripAndEmptyClipboard() {
        X3DGameActivity activity = GameTest.start();
        // An empty clipboard gives null and shows a toast with the empty-clipboard text; text
        // copied in is then read back unchanged.
        assertNull(activity.getTextFormClipBoard());
        assertEquals("剪贴板为空", ShadowToast.getTextOfLatestToast());
        activity.copyToClipBoard("邀请码 42");
        assertEquals("邀请码 42", activity.getTextFormClipBoard());
    }

    /**
     * SetLight is expected to set the brightness to 30% of the value read when the activity
     * starts, both in system settings and in the window, where 60 out of 255 is about 0.235. The
     * first part expects a start-up brightness of 200, giving 60, and ResetLight then restores
     * 200.
     */
    @Test
    public void setLightDimsToThirtyPercentOfStartUpBrightness() throws Exception {
        X3DGameActivity activity = GameTest.start();
        activity.SetLight(5);
        assertEquals(60, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(60 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        activity.ResetLight();
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // The brightness is read at start-up, so it is changed to 100 before a fresh activity
        // starts; SetLight then gives 30 and ResetLight restores 100, and the argument, 5 or 0,
        // does not change the 30% result here.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        activity = GameTest.start();
        activity.SetLight(0);
        assertEquals(30, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        activity.ResetLight();
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void locationUpdatesAndDistance() {
        X3DGameActivity activity = GameTest.start();
        // Both location permissions and an enabled network provider are set before
        // startUpdatingLocation; the simulated fix is delivered once the main looper idles.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        activity.startUpdatingLocation();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(lm).simulateLocation(here);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(31.23, activity.getLatitude(), 1e-9);
        assertEquals(121.47, activity.getLongitude(), 1e-9);
        // A received fix sets the pending-update flag, and the test clears it itself.
        assertTrue(activity.isPendingUpdate());
        activity.setPendingUpdate(false);
        // After stopUpdatingLocation, a new fix at latitude 40 is ignored: the flag stays false
        // and the latitude stays 31.23.
        activity.stopUpdatingLocation();
        here.setLatitude(40);
        shadowOf(lm).simulateLocation(here);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isPendingUpdate());
        assertEquals(31.23, activity.getLatitude(), 1e-9);
        // One degree along the equator or a meridian on a sphere of radius 6378137 m is
        // 2π·6378137/360 ≈ 111319.5 m, here checked to within 1 m.
        assertEquals(111319.5, activity.calcGPSDistance(0, 0, 0, 1), 1);
    }

    @Test
    public void browserLinkAndHttpGet() throws Exception {
        X3DGameActivity activity = GameTest.start();
        // Start-up already started the permission prompt; taking it off the queue makes the next
        // started activity the browser.
        shadowOf(app).getNextStartedActivity();
        activity.OpenBowser("http://example.invalid/page");
        Intent open = shadowOf(app).getNextStartedActivity();
        // The browser screen loads the URL into its WebView; back calls goBack once when it can go
        // back, refresh reloads once, and close finishes the screen.
        WebViewHelper browser = Robolectric.buildActivity(WebViewHelper.class, open).setup().get();
        ShadowWebView web = shadowOf((WebView) browser.findViewById(GameTest.res("webView", "id")));
        assertEquals("http://example.invalid/page", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        browser.findViewById(GameTest.res("back", "id")).performClick();
        browser.findViewById(GameTest.res("refresh", "id")).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getReloadInvocations());
        browser.findViewById(GameTest.res("close", "id")).performClick();
        assertTrue(browser.isFinishing());

        // openLink instead hands the URL to another app through an ACTION_VIEW intent.
        activity.openLink("http://example.invalid/news");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.invalid/news", view.getDataString());

        // A local JDK HTTP server on a free port, chosen by passing 0, records the method and
        // path; poll waits up to 10 seconds for the request, and finally stops the server even if
        // the assert fails.
        BlockingQueue<String> got = new ArrayBlockingQueue<String>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            got.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            activity.DoGetRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/ping?x=1");
            assertEquals("GET /ping?x=1", got.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dialogsAndIllegalApps() {
        X3DGameActivity activity = GameTest.start();
        // showProgress shows a dialog with the given text and an animated waiting image, and
        // closeProgress hides that same dialog.
        activity.showProgress("加载中");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("加载中", ((TextView) progress.findViewById(GameTest.res("x3dgame_waiting_msg", "id"))).getText().toString());
        assertTrue(progress.findViewById(GameTest.res("x3dgame_waiting_img", "id")).getAnimation() != null);
        activity.closeProgress();
        assertFalse(progress.isShowing());

        // Takes the start-up prompt off the started-activity queue so the next one is the update
        // link.
        shadowOf(app).getNextStartedActivity();
        // The positive button of the update alert opens the given URL once the main looper has
        // run.
        activity.popUpdateAlertView("更新", "有新版本", "好", "不", "http://example.invalid/apk");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://example.invalid/apk", shadowOf(app).getNextStartedActivity().getDataString());

        // One running process named com.example.game and one service in process org.speedhack:svc.
        // "cheat#speedhack" matches through the service's process name and "example#nothing"
        // through the process name, so a name found inside a longer process name counts.
        // "cheat#gg", "" and "#cheat##gg" match neither, so empty parts between # signs never
        // count as a match.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.game";
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = "org.speedhack:svc";
        shadowOf(am).setProcesses(List.of(process));
        shadowOf(am).setServices(List.of(service));
        assertFalse(activity.isRunningIllegalApp("cheat#gg"));
        assertTrue(activity.isRunningIllegalApp("cheat#speedhack"));
        assertTrue(activity.isRunningIllegalApp("example#nothing"));
        assertFalse(activity.isRunningIllegalApp("") || activity.isRunningIllegalApp("#cheat##gg"));
    }
}
