/*
 * Tests the SDK's Facebook invite and share, install tracking, float button, notification badge
 * and push registration through the example host under Robolectric. Most tests start fresh
 * singletons with ScoinTest and wait for the host's "logged in as" log line before acting.
 * Facebook dialogs are driven by taking the next activity the host started for a result and
 * feeding a result intent back to it. Outcomes are read from the shared heard list, from the calls
 * the ScoinApiServer recorded and from log tags.
 */
package com.valraren.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.valraren.gamesdk.callback.OnInviteFBListener;
import com.valraren.gamesdk.callback.OnPublishFBFeedListener;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.widgets.FloatButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ScoinApiServer;
import unnamed.SessionManager;

/** Facebook invite and share, install tracking, float button, badge and push registration, as the example host joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScoinSocialTest {
    /**
     * Prefix of the EventLogger lines; they begin with the app's package name and " event ", and
     * each wait appends an event name and its status.
     */
    private static final String EVENT = "com.obvifen.x3dgame event ";
    private final ScoinTest scoin = new ScoinTest();
    /**
     * Both listeners append here, errors with an "error " prefix. Tests compare the whole list, so
     * entries stay in call order and persist across calls within one test.
     */
    private final List<String> heard = new ArrayList<>();
    private final OnInviteFBListener invited = new OnInviteFBListener() {
        public void onSuccess(String requestId, int count) { heard.add(requestId + " " + count); }
        public void onError(String message) { heard.add("error " + message); }
    };
    private final OnPublishFBFeedListener shared = new OnPublishFBFeedListener() {
        public void onSuccess(String message) { heard.add(message); }
        public void onError(String message) { heard.add("error " + message); }
    };

    /**
     * Stops the server after each test.
     */
    @After
    public void stop() {
        // The guard skips stop when start never assigned the server, so an earlier failure is not
        // followed by a NullPointerException.
        if (scoin.server != null) scoin.stop();
    }

    /**
     * badgeView is a static field that ScoinTest.start does not reset, so it is cleared here to
     * keep an earlier test's badge from carrying over.
     */
    private ScoinGameSDK loggedIn() throws Exception {
        ReflectionHelpers.setStaticField(ScoinGameSDK.class, "badgeView", null);
        ScoinGameSDK sdk = scoin.start(true);
        ScoinTest.await("ExampleHost", "logged in as ");
        return sdk;
    }

    /**
     * The log is cleared first because await returns the first matching line anywhere in the log
     * and would otherwise match the previous login at once.
     */
    private void relogin(ScoinGameSDK sdk) throws Exception {
        ShadowLog.clear();
        sdk.manualLogin();
        ScoinTest.await("ExampleHost", "logged in as ");
    }

    /** The dialog the SDK last started for a result, checked by its action. */
    private Intent dialog(String action) {
        // Each call consumes one started-for-result entry, so successive calls see successive
        // dialogs; if none was started, reading intent throws.
        Intent intent = shadowOf(scoin.host).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Invites up to the game request dialog: Facebook login, /me, API login, friends to exclude. */
    private Intent invite(ScoinGameSDK sdk, ScoinApiServer.User user) throws Exception {
        // Marking f1 as already invited lets the flow check that known invitees come back as
        // exclude_ids in the game request.
        user.invited.add("f1");
        sdk.InviteFacebook(scoin.host, invited);
        Intent login = dialog("com.facebook.standin.LOGIN");
        assertEquals(List.of("public_profile", "email"), login.getStringArrayListExtra("permissions"));
        // The id, name and email extras of this login result become the fb_id, email and name
        // parameters of /api/login/facebook.
        shadowOf(scoin.host).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("id", "fb9").putExtra("name", "Lan").putExtra("email", "lan@example.com"));
        Map<String, String> me = scoin.awaitRequest("/api/login/facebook");
        assertEquals("fb9 lan@example.com Lan", me.get("fb_id") + " " + me.get("email") + " " + me.get("name"));
        ScoinTest.await("EventLogger", EVENT + "GET_INVITED_FB_LIST SUCCESS");
        Intent request = dialog("com.facebook.standin.GAME_REQUEST");
        assertEquals("f1", request.getStringExtra("exclude_ids"));
        return request;
    }

    @Test
    public void inviteFacebookStoresTheRequestAndTellsTheHostsListener() throws Exception {
        ScoinGameSDK sdk = loggedIn();
        ScoinApiServer.User user = scoin.server.users.values().iterator().next();
        Intent request = invite(sdk, user);
        // Of the three picked ids, f1 is already invited, so only f2 and f3 are stored and the
        // listener hears the request id with count 2.
        shadowOf(scoin.host).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("to", new String[] {"f1", "f2", "f3"}));
        ScoinTest.await("EventLogger", EVENT + "STORE_FB_INVITE SUCCESS");
        Map<String, String> stored = scoin.awaitRequest("/api/facebook/invite");
        assertEquals(List.of(stored.get("request_id") + " 2"), heard);
        assertEquals("[f2, f3] " + user.id, stored.get("recipients") + " " + stored.get("user_id"));
        assertTrue(user.invited.containsAll(List.of("f2", "f3")));
    }

    @Test
    public void publishFacebookFeedSharesTheLinkTheBranchesBuild() throws Exception {
        ScoinGameSDK sdk = loggedIn();
        // Each row holds image, link, expected image_url and expected content_url. A link without
        // a scheme such as "q1" gives no content_url, and an image without one such as "q.png"
        // gives no image_url; http and https are both kept.
        String[][] cases = {{"https://cdn/q.png", "https://game/q/1", "https://cdn/q.png", "https://game/q/1"},
                {"http://cdn/q.png", "q1", "http://cdn/q.png", null}, {"q.png", "https://game/q/1", null, "https://game/q/1"}};
        for (String[] c : cases) {
            sdk.publishFacebookFeed("Nhiệm vụ", "Hoàn thành", c[0], c[1], scoin.host, shared);
            Intent share = dialog("com.facebook.standin.SHARE");
            assertEquals("Nhiệm vụ Hoàn thành " + c[2] + " " + c[3], share.getStringExtra("title") + " " + share.getStringExtra("description")
                    + " " + share.getParcelableExtra("image_url") + " " + share.getParcelableExtra("content_url"));
            shadowOf(scoin.host).receiveResult(share, Activity.RESULT_OK, new Intent());
            // A success reports "Success: " followed by 36 hex digits and dashes. Removing it
            // leaves heard empty for the next case.
            assertTrue(heard.remove(0).matches("Success: [-0-9a-f]{36}"));
        }
    }

    @Test
    public void cancelledDialogsReachOnError() throws Exception {
        ScoinGameSDK sdk = loggedIn();
        // With Graph offline the profile fetch after login fails. The SDK logs CONNECTION_ERROR
        // and shows a toast, and because heard ends with exactly three entries, the listener is
        // not called for this failure.
        GraphRequest.offline = true;
        sdk.InviteFacebook(scoin.host, invited);
        shadowOf(scoin.host).receiveResult(dialog("com.facebook.standin.LOGIN"), Activity.RESULT_OK, new Intent().putExtra("id", "fb9"));
        ScoinTest.await("EventLogger", EVENT + "GET_INVITED_FB_LIST CONNECTION_ERROR");
        assertEquals("Có lỗi xảy ra. Vui lòng thử lại", ShadowToast.getTextOfLatestToast());
        GraphRequest.offline = false;
        // A cancelled game request reaches onError as "User canceled".
        shadowOf(scoin.host).receiveResult(invite(sdk, scoin.server.users.values().iterator().next()), Activity.RESULT_CANCELED, null);
        sdk.publishFacebookFeed("Nhiệm vụ", "", "https://cdn/q.png", "https://game/q/1", scoin.host, shared);
        Intent share = dialog("com.facebook.standin.SHARE");
        shadowOf(scoin.host).receiveResult(share, Activity.RESULT_CANCELED, null);
        sdk.publishFacebookFeed("Nhiệm vụ", "", "https://cdn/q.png", "https://game/q/1", scoin.host, shared);
        // A RESULT_OK share that carries an "error" extra still goes to onError with that text.
        shadowOf(scoin.host).receiveResult(dialog("com.facebook.standin.SHARE"), Activity.RESULT_OK, new Intent().putExtra("error", "mất mạng"));
        assertEquals(List.of("error User canceled", "error User canceled", "error mất mạng"), heard);
    }

    @Test
    public void installTrackingHandsTheManifestKeysOn() throws Exception {
        // Without the storage grant no login starts; tracking reads only the manifest metadata.
        ScoinGameSDK sdk = scoin.start(false);
        sdk.trackFBInstall(scoin.host);
        sdk.trackAppFlyerInstall(scoin.host);
        // Index 1 is taken because the activateApp line is expected to follow another Facebook log
        // line.
        assertEquals("activateApp placeholder-facebook-app-id com.obvifen.x3dgame", ShadowLog.getLogsForTag("Facebook").get(1).msg);
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").get(0).msg.startsWith("sendTracking com.obvifen.x3dgame key=placeholder-appsflyer-key"));
    }

    @Test
    public void withoutMetaDataNothingIsTracked() throws Exception {
        ScoinGameSDK sdk = scoin.start(false);
        // Removing the application's metaData leaves both trackers without their keys, and they
        // then log nothing.
        shadowOf(scoin.app.getPackageManager()).getInternalMutablePackageInfo(scoin.app.getPackageName()).applicationInfo.metaData = null;
        sdk.trackFBInstall(scoin.host);
        sdk.trackAppFlyerInstall(scoin.host);
        assertTrue(ShadowLog.getLogsForTag("Facebook").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").isEmpty());
    }

    @Test
    public void floatButtonOpensFloatActivityOrLogsInAndGoes() throws Exception {
        ScoinGameSDK sdk = loggedIn();
        // The window manager shadow lists the views added to the window, which is where the float
        // button lives.
        ShadowWindowManagerImpl window = Shadow.extract(scoin.host.getSystemService(Context.WINDOW_SERVICE));
        FloatButton button = sdk.getFloatButton();
        assertTrue(window.getViews().contains(button));
        assertNotNull(button.iconView.getDrawable());
        button.performClick();
        // While a session exists, a tap opens FloatActivity.
        assertEquals(FloatActivity.class.getName(), shadowOf(scoin.host).getNextStartedActivity().getComponent().getClassName());
        SessionManager.getInstance().clearSession();
        ShadowLog.clear();
        // With the session cleared, the same tap logs in again and starts no activity.
        button.performClick();
        ScoinTest.await("ExampleHost", "logged in as ");
        assertNull(shadowOf(scoin.host).getNextStartedActivity());
        ScoinGameSDK.setFloatButtonEnabled(sdk, false);
        assertFalse(window.getViews().contains(button));
        ScoinGameSDK.setFloatButtonEnabled(sdk, true);
        // The button is fetched again after re-enabling, since the SDK may hand out another
        // instance.
        button = sdk.getFloatButton();
        assertTrue(window.getViews().contains(button));
        // end removes the button from the window.
        sdk.end();
        assertFalse(window.getViews().contains(button));
    }

    @Test
    public void unreadNotificationsSetTheBadge() throws Exception {
        ScoinGameSDK sdk = loggedIn();
        // After a login the pending message is the SDK's welcome text.
        assertEquals("Chào mừng bạn đến với Scoin", ScoinGameSDK.getPendingMessage(sdk));
        ScoinApiServer.User user = scoin.server.users.values().iterator().next();
        FloatButton button = sdk.getFloatButton();
        for (String shown : new String[] {"9", "9+"}) {
            // The first round adds nine unread notifications, and the badge shows "9". The second
            // round adds nine more in which only id 0 is unread, giving 9 + 1 = 10 unread, shown
            // as "9+".
            for (int i = 0; i < 9; i++) user.notifications.add(new JSONObject().put("id", i).put("is_read", shown.equals("9+") && i > 0));
            relogin(sdk);
            ScoinTest.settle();
            // Lets main-looper work delayed by up to 400 ms run before the badge is read. The
            // expected visibility 0 is View.VISIBLE.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(shown + " 0 0.5", button.badgeView.getText() + " " + button.badgeView.getVisibility() + " " + button.badgeView.getAlpha());
            assertEquals(button, button.badgeView.getParent());
        }
    }

    /** Logs in with Play services on the device, and waits for the push registration the login starts. */
    private Map<String, String> registeredAtLogin() throws Exception {
        // A package named com.google.android.gms makes Play services look installed. Login then
        // starts the device registration this helper waits for.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(scoin.app.getPackageManager()).installPackage(gms);
        loggedIn();
        Map<String, String> register = scoin.awaitRequest("/api/device/register");
        ScoinTest.settle();
        return register;
    }

    @Test
    public void loginRegistersForPushAndStoresIdAndVersion() throws Exception {
        Map<String, String> register = registeredAtLogin();
        SessionManager session = SessionManager.getInstance();
        // The server keeps the token under the user id, and the session stores the same token with
        // app version 1.
        assertEquals(register.get("device_token"), scoin.server.pushRegistrations.get(session.getUserId()));
        assertEquals(register.get("device_token") + " 1", session.getRegId() + " " + session.getAppVersion());
    }

    @Test
    public void pushRegistersAgainOnlyForAnotherAppVersion() throws Exception {
        registeredAtLogin();
        ScoinGameSDK sdk = ScoinGameSDK.getInstance();
        relogin(sdk);
        ScoinTest.settle();
        // A second login with an unchanged stored version sends no new registration.
        assertEquals(1, registrations());
        // A stored version of 0 differs from the app's, so the next login registers again. The
        // loop polls up to 20 settles for that second call.
        SessionManager.getInstance().setAppVersion(0);
        relogin(sdk);
        for (int i = 0; i < 20 && registrations() < 2; i++) ScoinTest.settle();
        assertEquals(2, registrations());
    }

    private long registrations() {
        // Counts every recorded call to the path, across all logins in the test.
        return scoin.server.requests.stream().filter(c -> c.path.equals("/api/device/register")).count();
    }
}
