/*
 * Robolectric tests of StaticMessageTo, the statistics sender, against a local CollectServer that
 * records every form POST and counts attempts. Before each test, the singleton and its send flag
 * are reset by reflection, the static UtilMessage ids are filled, the server and the game are
 * started, and phone-state access is granted with a fixed device id. Sends finish off the test
 * thread, so await polls the server's posts and awaitMessage polls StaticMessageTo.Mesage, the
 * last result text.
 */
package com.obvifen.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obvifen.x3dgame.GameTest;
import com.obvifen.x3dgame.X3DGameActivity;
import com.obvifen.x3dgame.lib.DeviceInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

import standin.CollectServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CollectServer server = new CollectServer();
    private X3DGameActivity activity;

    @Before
    public void setUp() throws Exception {
        // onlyone and canSend are private statics: onlyone is cleared so each test starts with no
        // instance, as the NullPointerException check relies on, and canSend is set to
        // Boolean.TRUE.
        for (String name : new String[] {"onlyone", "canSend"}) {
            Field field = StaticMessageTo.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("canSend") ? Boolean.TRUE : null);
        }
        // These statics are shared by all tests; fixed ids make posted fields predictable, and
        // DeviceInfo is emptied because activation fills it.
        UtilMessage.Gameid = "1001";
        UtilMessage.Ditchid = "7";
        UtilMessage.Uid = "u42";
        UtilMessage.DeviceInfo.clear();
        StaticMessageTo.Mesage = "";
        server.start();
        activity = GameTest.start();
        // Granting phone-state access with this id makes the device field 860000000000001.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 25 ms for up to 400 rounds, about 10 seconds, until count posts have arrived,
     * then requires exactly count and returns the newest one, so an extra post also fails.
     */
    private CollectServer.Post await(int count) throws InterruptedException {
        for (int i = 0; i < 400 && server.posts.size() < count; i++) Thread.sleep(25);
        assertEquals(count, server.posts.size());
        return server.posts.get(count - 1);
    }

    /**
     * Same 10-second poll, on the result text the sender stores after a reply.
     */
    private static void awaitMessage(String expected) throws InterruptedException {
        for (int i = 0; i < 400 && !expected.equals(StaticMessageTo.Mesage); i++) Thread.sleep(25);
        assertEquals(expected, StaticMessageTo.Mesage);
    }

    /**
     * The no-argument Getinstance needs an earlier Getinstance(activity), and an empty game id
     * stops every request.
     */
    @Test
    public void instanceNeedsInitAndEmptyIdsSendNothing() throws Exception {
        assertThrows(NullPointerException.class, StaticMessageTo::Getinstance);
        // With an empty Gameid, activation and login must make no connection at all, checked as
        // zero attempts after 500 ms.
        UtilMessage.Gameid = new String(new char[0]);
        StaticMessageTo statistic = StaticMessageTo.Getinstance(activity);
        assertSame(statistic, StaticMessageTo.Getinstance());
        statistic.DoAdsActivateRequest();
        statistic.DoLogin();
        Thread.sleep(500);
        assertEquals(0, server.attempts);
    }

    @Test
    public void activationPostsTheDeviceFields() throws Exception {
        StaticMessageTo.Getinstance(activity).DoAdsActivateRequest();
        CollectServer.Post post = await(1);
        assertEquals("/collect/activate.php", post.path);
        Map<String, String> f = post.fields;
        assertEquals("1001", f.get("appid"));
        assertEquals("7", f.get("ditch_id"));
        assertEquals(UtilMessage.ToCommVersion(), f.get("sdk_version"));
        assertEquals(Build.MODEL, f.get("device_type"));
        assertEquals(Build.VERSION.RELEASE, f.get("system_version"));
        assertEquals(DeviceInfoHelper.getNetworkType(app), f.get("network_type"));
        assertEquals("860000000000001", f.get("device"));
        assertEquals(DeviceInfoHelper.getSerialNumber(), f.get("serialnumber"));
        // client_uid must be 36 lowercase hex digits and dashes, the text form of a UUID.
        assertTrue(f.get("client_uid").matches("[0-9a-f-]{36}"));
        assertEquals(DeviceInfoHelper.getLocalMacAddress(app), f.get("reg_mac"));
        // The posted fields must equal UtilMessage.DeviceInfo, so activation stores exactly the
        // map it sends.
        assertEquals(f, UtilMessage.DeviceInfo);
        // The stored result is the request name, " Request Result:", and the server's reply body.
        awaitMessage("DoAdsActivateRequest Request Result:{\"ret\":0,\"count\":1}");
    }

    @Test
    public void eventsLoginsAndPaymentsPostTheirFields() throws Exception {
        StaticMessageTo statistic = StaticMessageTo.Getinstance(activity);
        // Activation did not run here, so DeviceInfo is filled by hand; the device field of the
        // following posts is read from it.
        UtilMessage.DeviceInfo.put("device", "860000000000001");
        statistic.DoComStatis("levelup", "r1", "剑客", "s1", "一服", "30");
        Map<String, String> f = await(1).fields;
        assertEquals("/collect/statis.php", server.posts.get(0).path);
        assertEquals("levelup r1 剑客 s1 一服 30 1001 7 u42 860000000000001", String.join(" ", f.get("ac"), f.get("role_id"),
                f.get("role_name"), f.get("server_id"), f.get("server_name"), f.get("level"), f.get("appid"), f.get("ditch_id"),
                f.get("uid"), f.get("device")));
        statistic.DoLogin();
        assertEquals("/collect/login.php", await(2).path);
        assertEquals("u42", server.posts.get(1).fields.get("uid"));
        // A pay call with an empty order id, the eleventh argument, posts nothing, so after 300 ms
        // there are still 2 posts.
        statistic.DoPay("6", "60", "r1", "nick", "s1", "一服", "元宝", "10", "剑客", "60元宝", "", "CNY");
        Thread.sleep(300);
        assertEquals(2, server.posts.size());
        // With "order-9" the pay posts to charge.php, with extra set to the order id and price
        // taken from the first argument.
        statistic.DoPay("6", "60", "r1", "nick", "s1", "一服", "元宝", "10", "剑客", "60元宝", "order-9", "CNY");
        CollectServer.Post pay = await(3);
        assertEquals("/collect/charge.php", pay.path);
        assertEquals("order-9 CNY 6 1001 860000000000001", String.join(" ", pay.fields.get("extra"), pay.fields.get("currency"),
                pay.fields.get("price"), pay.fields.get("appid"), pay.fields.get("device")));
    }

    @Test
    public void requestsAreTriedThreeTimes() throws Exception {
        StaticMessageTo statistic = StaticMessageTo.Getinstance(activity);
        // The server fails the first 2 attempts and accepts the third, so one post arrives after
        // three attempts.
        server.failures = 2;
        statistic.DoLogin();
        await(1);
        assertEquals(3, server.attempts);
        awaitMessage("DoLogin Request Result:{\"ret\":0,\"count\":1}");
        // With 3 failures all three tries fail, attempts reach 6 with no new post, and Mesage
        // keeps the earlier login result.
        server.failures = 3;
        statistic.DoLogin();
        for (int i = 0; i < 400 && server.attempts < 6; i++) Thread.sleep(25);
        // The extra 200 ms gives a fourth try time to show up, so a count of exactly 6 shows the
        // limit is three.
        Thread.sleep(200);
        assertEquals(6, server.attempts);
        assertEquals(1, server.posts.size());
        assertEquals("DoLogin Request Result:{\"ret\":0,\"count\":1}", StaticMessageTo.Mesage);
    }

    @Test
    public void deviceInfoCachesIdsAndNamesTheNetwork() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE both getIMEI and getDeviceId return "PermissionDenied", and
        // that answer is not kept after the grant.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        assertEquals("PermissionDenied", DeviceInfoHelper.getIMEI(activity));
        assertEquals("PermissionDenied", DeviceInfoHelper.getDeviceId(activity));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", DeviceInfoHelper.getIMEI(activity));
        // Once read, both ids are cached: changing the telephony id to 999 leaves getIMEI and
        // getDeviceId unchanged.
        String uid = DeviceInfoHelper.getDeviceId(activity);
        shadowOf(tm).setDeviceId("999");
        assertEquals("860000000000001", DeviceInfoHelper.getIMEI(activity));
        assertEquals(uid, DeviceInfoHelper.getDeviceId(activity));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each case forces the subtype name by reflection while the subtype code stays NR: a
        // TD-SCDMA name must give 3G and an NR name gives NR.
        String[][] cases = {{"TD-SCDMA", "3G"}, {"NR", "NR"}};
        for (String[] c : cases) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                    TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mSubtypeName", c[0]);
            shadowOf(cm).setActiveNetworkInfo(info);
            assertEquals(c[1], DeviceInfoHelper.getNetworkType(app));
        }
    }
}
