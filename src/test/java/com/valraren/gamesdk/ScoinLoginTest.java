/*
 * Robolectric tests of the SDK's startup and sign-in paths against a test server that records each
 * request it gets. Each test starts through the shared ScoinTest fixture, which holds the app, the
 * host activity and the server, and stop() ends it after every test. Replies arrive from network
 * threads, so the helpers poll with until(), which both runs the main looper's clock forward and
 * sleeps in real time. started() drains the host's queue of started activities to find a given
 * screen. calls() and shown() count requests and dialogs across the whole test, so their expected
 * totals build up step by step.
 */
package com.valraren.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.widgets.BadgeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.ScoinApiServer;
import unnamed.AppUtils;
import unnamed.CheckDeviceErrorListener;
import unnamed.CheckDeviceListener;
import unnamed.GetUserInfoListener;
import unnamed.ScoinApiClient;
import unnamed.SessionManager;

/** Init and config, login by device, web login, logout, update check, welcome toast. */
@RunWith(RobolectricTestRunner.class)
public class ScoinLoginTest {
    /**
     * Per-test fixture; every helper and test below goes through its host, app and server.
     */
    private final ScoinTest scoin = new ScoinTest();
    /**
     * Both storage permissions, passed with request code 1 to onRequestPermissionsResult to grant
     * (0) or deny (-1) them.
     */
    private final String[] storage = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void stop() {
        scoin.stop();
    }

    /** Runs the main looper (its clock too) until done. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Fails after 200 rounds, which is 20 s of looper time and at least 5 s of real sleep; the
        // sleep gives network threads time to post their results before the next idle.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /**
     * Counts recorded requests to one path, including those from earlier steps of the same test.
     */
    private int calls(String path) {
        return (int) scoin.server.requests.stream().filter(c -> c.path.equals(path)).count();
    }

    /** Waits for the activity to be started and gives its intent, passing over others started before it. */
    private Intent started(Class<?> activity) throws InterruptedException {
        // One-element array so the lambda can hand back the matching intent.
        Intent[] next = new Intent[1];
        until(() -> {
            // Each call pops the next started intent, so intents without a component or for other
            // classes are dropped for good and never seen by a later call.
            while ((next[0] = shadowOf(scoin.host).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(activity.getName())) return true;
            }
            return false;
        });
        return next[0];
    }

    private static String lastDialog() {
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static long shown(String message) {
        // Counts every shown AlertDialog whose message matches, so repeated prompts with one
        // message add up across the test.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
    }

    @Test
    public void initLoadsAndAppliesTheConfig() throws Exception {
        // The install-referrer broadcast is sent before start; its referrer string is expected
        // later in the /api/referrer request.
        scoin.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=fb&utm_campaign=Scoin"));
        ScoinGameSDK sdk = scoin.start(false);
        // With both permissions granted, init goes ahead; the progress dialog stays up until the
        // config is loaded.
        scoin.host.onRequestPermissionsResult(1, storage, new int[] {0, 0});
        assertTrue(ScoinGameSDK.getProgressDialog(sdk).isShowing());
        until(() -> ScoinGameSDK.getConfig(sdk) != null);
        assertFalse(ScoinGameSDK.getProgressDialog(sdk).isShowing());
        // The config is cached in config.sdk wrapped under a data key and must equal the server's
        // config.
        JSONObject cached = new JSONObject(AppUtils.readFromFile("config.sdk", scoin.app));
        assertEquals(scoin.server.config.toString(), cached.getJSONObject("data").toString());
        assertEquals(List.of("LOGIN_SCOIN", "LOGIN_FAST", "LOGIN_GG", "LOGIN_FB"), ScoinGameSDK.getConfig(sdk).loginMethods);
        assertTrue(ScoinGameSDK.getFloatButton(sdk).isAttachedToWindow());
        assertEquals("Chào mừng bạn đến với Scoin", ScoinGameSDK.getPendingMessage(sdk));
        scoin.awaitRequest("/api/game/update");
        assertEquals("utm_source=fb&utm_campaign=Scoin", scoin.awaitRequest("/api/referrer").get("referrer"));
        until(() -> SessionManager.getInstance().isReferrerSent());

        // Reloading fetches the config a second time but does not send the referrer again: the
        // server still holds one.
        ScoinGameSDK.reloadSession(sdk, null);
        until(() -> calls("/api/game/config") == 2);
        ScoinTest.settle();
        assertEquals(1, scoin.server.referrers.size());
        // The payment error listener dismisses the progress dialog on a network failure.
        ScoinGameSDK.getProgressDialog(sdk).show();
        ScoinGameSDK.createPaymentErrorListener(sdk).onErrorResponse(new VolleyError("offline"));
        assertFalse(ScoinGameSDK.getProgressDialog(sdk).isShowing());
    }

    @Test
    public void deniedStoragePermissionAsksAgainOrLeaves() throws Exception {
        scoin.start(false);
        // Denied answers bring up a dialog asking again and send no request.
        scoin.host.onRequestPermissionsResult(1, storage, new int[] {-1, -1});
        assertEquals("Xin vui lòng cấp quyền cho ứng dụng", lastDialog());
        ScoinTest.settle();
        assertTrue(scoin.server.requests.isEmpty());
        // Granting the permissions and pressing the positive button retries, and the config
        // request follows.
        shadowOf(scoin.app).grantPermissions(storage);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        scoin.awaitRequest("/api/game/config");

        // An empty result array counts as a denial too; the negative button then finishes the
        // host.
        scoin.host.onRequestPermissionsResult(1, storage, new int[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> scoin.host.isFinishing());
    }

    @Test
    public void failingConfigRequestUsesTheCachedConfig() throws Exception {
        scoin.start(false);
        // Seeds the cache with a config whose login methods and status differ from the server's,
        // then points the client at port 1, where the connection is expected to fail, so the
        // cached copy is used.
        AppUtils.saveToFile(new JSONObject().put("data", new JSONObject().put("app_status", "InReview")
                .put("login_methods", new JSONArray().put("LOGIN_SCOIN")).put("check_session", true)).toString(), "config.sdk", scoin.app);
        ScoinApiClient.getInstance().baseUrl = "http://127.0.0.1:1";
        scoin.host.onRequestPermissionsResult(1, storage, new int[] {0, 0});
        Intent authen = started(AuthenActivity.class);
        assertEquals(List.of("LOGIN_SCOIN"), authen.getStringArrayListExtra("com.valraren.gamesdk.login.methods"));
        assertEquals("InReview", authen.getStringExtra("com.valraren.gamesdk.app.status"));
        // The failed connection also makes the update check log a connection-error event.
        ScoinTest.await("EventLogger", scoin.app.getPackageName() + " event CHECK_UPDATE CONNECTION_ERROR");

        // A truncated cache file cannot be parsed, so the login screen then gets all four methods
        // instead of the cached one.
        AppUtils.saveToFile("{\"data\":", "config.sdk", scoin.app);
        ScoinGameSDK.reloadSession(ScoinGameSDK.getInstance(), null);
        authen = started(AuthenActivity.class);
        assertEquals(List.of("LOGIN_SCOIN", "LOGIN_FAST", "LOGIN_GG", "LOGIN_FB"), authen.getStringArrayListExtra("com.valraren.gamesdk.login.methods"));
    }

    @Test
    public void loginByDeviceSavesTheSessionAndFinishesTheLogin() throws Exception {
        // Installing a package named com.google.android.gms makes an advertising id available, and
        // the /api/event request is expected to carry it.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(scoin.app.getPackageManager()).installPackage(gms);
        // start(true) goes on to log in; the first login creates the server's one user with a
        // login count of 1.
        ScoinGameSDK sdk = scoin.start(true);
        ScoinTest.await("ExampleHost", "logged in as ");
        SessionManager session = SessionManager.getInstance();
        ScoinApiServer.User user = scoin.server.users.values().iterator().next();
        assertEquals(user.id, session.getUserId());
        assertEquals(1, session.getLoginCount());
        assertEquals(user.id, scoin.awaitRequest("/api/notification/list").get("user_id"));
        // The push registration id saved in the session must match the one the server recorded for
        // this user.
        until(() -> session.getRegId().equals(scoin.server.pushRegistrations.get(user.id)));
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(scoin.app).getId();
        assertEquals(adId, scoin.awaitRequest("/api/event").get("advertising_id"));

        // One unread notification for the user later shows as badge 1 on the float button.
        user.notifications.add(new JSONObject().put("id", 1).put("title", "Quà").put("content", "Nhận quà").put("is_read", false));
        // With the login count at 4, a manual login is expected to open the update-phone prompt
        // for this user.
        session.setLoginCount(4);
        sdk.manualLogin();
        Intent phone = started(UpdatePhoneActivity.class);
        assertEquals(user.id, phone.<ScoinSession>getParcelableExtra("com.valraren.gamesdk.user").userId);
        UpdatePhoneActivity prompt = Robolectric.buildActivity(UpdatePhoneActivity.class, phone).setup().get();
        assertTrue(((TextView) prompt.findViewById(R.id.message)).getText().toString().contains("com.valraren.gamesdk.user: " + user.name + "\n"));
        int before = ShadowLog.getLogsForTag("ExampleHost").size();
        // Closing the prompt finishes the login, which logs the user's name and id.
        prompt.findViewById(R.id.btn_close).performClick();
        until(() -> ShadowLog.getLogsForTag("ExampleHost").size() > before);
        assertEquals("logged in as " + user.name + " (" + user.id + ")", ShadowLog.getLogsForTag("ExampleHost").get(before).msg);
        int heard = ShadowLog.getLogsForTag("ExampleHost").size();
        // A failed user-info reply (status false, 401) still finishes the login with the session
        // user taken from the intent.
        new GetUserInfoListener(sdk, phone.getParcelableExtra("com.valraren.gamesdk.user")).onResponse(new JSONObject().put("status", false).put("error_code", 401));
        until(() -> ShadowLog.getLogsForTag("ExampleHost").size() > heard);
        assertEquals("logged in as " + user.name + " (" + user.id + ")", ShadowLog.getLogsForTag("ExampleHost").get(heard).msg);
        BadgeView[] badge = new BadgeView[1];
        until(() -> (badge[0] = ScoinGameSDK.getFloatButton(sdk).badgeView) != null && "1".contentEquals(badge[0].getText()));
        assertEquals(View.VISIBLE, badge[0].getVisibility());

        // With the session cleared, tapping the float button logs in by device again: the third
        // check_device call, after which a token is saved.
        session.clearSession();
        ScoinGameSDK.getFloatButton(sdk).performClick();
        until(() -> calls("/api/user/check_device") == 3 && !session.getToken().isEmpty());
    }

    @Test
    public void failedDeviceCheckClearsTheSessionAndOpensTheLoginScreen() throws Exception {
        ScoinGameSDK sdk = scoin.start(true);
        ScoinTest.await("ExampleHost", "logged in as ");
        // An empty ANDROID_ID makes the device check fail; the token is cleared and the login
        // screen opens with the config's methods and Active status.
        Settings.Secure.putString(scoin.app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        sdk.manualLogin();
        Intent authen = started(AuthenActivity.class);
        assertEquals("", SessionManager.getInstance().getToken());
        assertEquals(ScoinGameSDK.getConfig(sdk).loginMethods, authen.getStringArrayListExtra("com.valraren.gamesdk.login.methods"));
        assertEquals("Active", authen.getStringExtra("com.valraren.gamesdk.app.status"));
    }

    @Test
    public void deviceCheckWithoutAConfigStillOpensTheLoginScreen() throws Exception {
        ScoinGameSDK sdk = scoin.start(false);
        // Called directly, both a failed device-check reply and a network error open the login
        // screen; with no config loaded, the intent has no login methods extra.
        new CheckDeviceListener(sdk).onResponse(new JSONObject().put("status", false).put("error_code", 1));
        assertFalse(started(AuthenActivity.class).hasExtra("com.valraren.gamesdk.login.methods"));
        new CheckDeviceErrorListener(sdk).onErrorResponse(new VolleyError("offline"));
        assertFalse(started(AuthenActivity.class).hasExtra("com.valraren.gamesdk.login.methods"));
    }

    @Test
    public void webLoginSignsInFromTheChannelLoginPage() throws Exception {
        ScoinGameSDK sdk = scoin.start(true);
        ScoinTest.await("ExampleHost", "logged in as ");
        // The login screen is built directly with the config's methods; tapping LOGIN_SCOIN shows
        // a fragment holding a WebView.
        Intent intent = new Intent(scoin.app, AuthenActivity.class)
                .putStringArrayListExtra("com.valraren.gamesdk.login.methods", new ArrayList<>(ScoinGameSDK.getConfig(sdk).loginMethods));
        AuthenActivity authen = Robolectric.buildActivity(AuthenActivity.class, intent).setup().get();
        authen.findViewById(R.id.methods).findViewWithTag("LOGIN_SCOIN").performClick();
        ScoinTest.settle();
        View page = authen.getSupportFragmentManager().getFragments().get(0).getView();
        WebView web = (WebView) page.findViewById(R.id.wv);
        String login = ScoinApiClient.getInstance().getLoginUrl();
        assertEquals(login, shadowOf(web).getLastLoadedUrl());
        // The WebView client keeps the login URL in the WebView and takes over other URLs, such as
        // an outside login page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, login));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/login.aspx"));
        // The login page served by the test server contains channel_login.aspx.
        assertTrue(new Scanner(new URL(login).openStream(), "UTF-8").useDelimiter("\\A").next().contains("channel_login.aspx"));

        // When channel_login.aspx finishes, the client loads a javascript: URL that passes the
        // page text to HTMLOUT; the shadow WebView runs no script, so processHTML is called here
        // with the server's reply.
        String result = ScoinApiClient.getInstance().baseUrl + "/accountapi/server/channel_login.aspx?user_name=vanan&password=matkhau1";
        shadowOf(web).getWebViewClient().onPageFinished(web, result);
        assertEquals("javascript:HTMLOUT.processHTML(document.body.textContent);", shadowOf(web).getLastLoadedUrl());
        Object htmlOut = shadowOf(web).getJavascriptInterface("HTMLOUT");
        Method processHtml = htmlOut.getClass().getMethod("processHTML", String.class);
        // setAccessible allows the call even when the interface class is not public.
        processHtml.setAccessible(true);
        processHtml.invoke(htmlOut, new Scanner(new URL(result).openStream(), "UTF-8").useDelimiter("\\A").next());
        ScoinTest.await("ExampleHost", "logged in as vanan ");
        assertEquals("vanan", SessionManager.getInstance().getUserName());
        assertTrue(authen.isFinishing());

        AuthenActivity closing = Robolectric.buildActivity(AuthenActivity.class, intent).setup().get();
        // A second screen opened with LOGIN_FB is finished by its fragment's close button.
        closing.findViewById(R.id.methods).findViewWithTag("LOGIN_FB").performClick();
        ScoinTest.settle();
        closing.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btn_close).performClick();
        assertTrue(closing.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionOnlyWithAMemberId() throws Exception {
        ScoinGameSDK sdk = scoin.start(true);
        ScoinTest.await("ExampleHost", "logged in as ");
        // Set by a local broadcast receiver for the logout success action.
        boolean[] heard = new boolean[1];
        LocalBroadcastManager.getInstance(scoin.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = true;
            }
        }, new IntentFilter("com.scoin.logout.success"));
        // The first logout calls the server, clears the user id, shows a toast, sends the success
        // broadcast and opens the login screen.
        sdk.logout(true);
        started(AuthenActivity.class);
        assertEquals("Đăng xuất thành công", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionManager.getInstance().getUserId());
        assertTrue(heard[0]);

        // A second logout with no member id left sends no request, so /api/user/logout stays at
        // one call.
        sdk.logout(true);
        ScoinTest.settle();
        assertEquals(1, calls("/api/user/logout"));
    }

    @Test
    public void updateCheckOffersTheNewVersionAndInstallsIt() throws Exception {
        ScoinGameSDK sdk = scoin.start(false);
        // Keeps the working download URL for later and points the first offer at port 1 so its
        // download fails.
        String url = scoin.server.update.getString("url");
        scoin.server.update.put("version", "2").put("url", "http://127.0.0.1:1/update.apk");
        scoin.server.apk = "APK".getBytes(StandardCharsets.UTF_8);
        scoin.host.onRequestPermissionsResult(1, storage, new int[] {0, 0});
        // Version 2 brings up the new-version dialog; accepting it with the unreachable URL shows
        // the download error.
        until(() -> shown("Có cập nhật phiên bản mới") == 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shown("Lỗi tải bản cập nhật") == 1);

        // A reload checks for updates again but does not offer the same optional update a second
        // time.
        ScoinGameSDK.reloadSession(sdk, null);
        until(() -> calls("/api/game/update") == 2);
        ScoinTest.settle();
        assertEquals(1, shown("Có cập nhật phiên bản mới"));

        // As a forced update with the working URL it is offered again; the negative button only
        // closes the dialog, with no download and no finish, and the next reload offers it a third
        // time.
        scoin.server.update.put("type", "force_update").put("url", url);
        ScoinGameSDK.reloadSession(sdk, null);
        until(() -> shown("Có cập nhật phiên bản mới") == 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ScoinTest.settle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, calls("/download/update.apk"));
        assertFalse(scoin.host.isFinishing());
        ScoinGameSDK.reloadSession(sdk, null);
        until(() -> shown("Có cập nhật phiên bản mới") == 3);
        // Accepting downloads the APK and opens a VIEW intent on the saved file holding the served
        // bytes; the host finishes and the float button is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> scoin.host.isFinishing());
        Intent install = shadowOf(scoin.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        assertNull(ScoinGameSDK.getFloatButton(sdk));
    }

    @Test
    public void welcomeToastsQueueWithTheUserName() throws Exception {
        ScoinGameSDK sdk = scoin.start(false);
        // Welcome toasts queue: the call with a null session adds no toast before thuha's, so two
        // toasts show in all, the second only after time passes.
        ScoinSession user = new ScoinSession();
        user.userName = "vanan";
        sdk.showWelcomMessage(user, scoin.host);
        sdk.showWelcomMessage(null, scoin.host);
        user.userName = "thuha";
        sdk.showWelcomMessage(user, scoin.host);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Chào mừng trở lại, vanan!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // 3.5 s of looper time is enough for the queued toast to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Chào mừng trở lại, thuha!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }
}
