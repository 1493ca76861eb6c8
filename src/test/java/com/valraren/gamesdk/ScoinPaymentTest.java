/*
 * Robolectric tests of the SDK calls made after login. Each test logs in through the ScoinTest
 * fixture, makes calls with one shared listener, and compares the heard list that Heard fills with
 * the expected answers. hear() waits for a given number of answers and then settles, so an extra
 * answer that arrives late still fails the equality checks. dropToken() clears the session and the
 * server's request log, which lets the follow-up checks show that a call made without a token
 * opens the login screen and sends nothing.
 */
package com.valraren.gamesdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valraren.gamesdk.callback.OnGetGameRatingListener;
import com.valraren.gamesdk.callback.OnGetGameReminderListener;
import com.valraren.gamesdk.callback.OnGetGameStateListener;
import com.valraren.gamesdk.callback.OnGetUserBalanceListener;
import com.valraren.gamesdk.callback.OnUploadImageListener;
import com.valraren.gamesdk.callback.TransactionStatusCallback;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.ScoinApiServer;
import unnamed.AppUtils;

/** Payment, balance, rating/reminder/state and image upload, called by the example host after init. */
@RunWith(RobolectricTestRunner.class)
public class ScoinPaymentTest {
    private final ScoinTest scoin = new ScoinTest();
    /**
     * Answers in arrival order; every callback type appends here, so one list shows the order
     * across calls.
     */
    private final List<String> heard = new ArrayList<>();
    private final Heard listener = new Heard();
    private ScoinGameSDK sdk;

    /** Writes down what the SDK's callbacks hear. */
    private class Heard implements TransactionStatusCallback, OnGetUserBalanceListener, OnGetGameRatingListener,
            OnGetGameReminderListener, OnGetGameStateListener, OnUploadImageListener {
        /**
         * This one method serves several listener types, so rating, reminder, state and upload
         * answers are recorded as plain text.
         */
        public void onSuccess(String text) { heard.add(text); }
        public void onSuccess(long balance) { heard.add("balance " + balance); }
        public void onSuccess(String transactionId, long balance) { heard.add(transactionId + " " + balance); }
        public void onError() { heard.add("error"); }
        /**
         * Failures are recorded as "error <message>", so every failure starts with error, as
         * failedRequestsCallOnError checks.
         */
        public void onError(String message) { heard.add("error " + message); }
    }

    @After
    public void stop() {
        scoin.stop();
    }

    private ScoinApiServer.User loggedIn() throws Exception {
        // start(true) logs in and creates the server's one user, returned so tests can set its
        // balance or read its images.
        sdk = scoin.start(true);
        ScoinTest.await("ExampleHost", "logged in as ");
        return scoin.server.users.values().iterator().next();
    }

    /** Runs the main looper until the callbacks have heard n answers, then a little longer. */
    private List<String> hear(int n) throws InterruptedException {
        // The supplier yields the list once it holds at least n entries and null before that.
        ScoinTest.until(n + " answers", () -> heard.size() >= n ? heard : null);
        // The extra settle gives any surplus answer time to arrive, so the whole-list comparisons
        // catch duplicates.
        ScoinTest.settle();
        return heard;
    }

    private Intent started() {
        // Pops only the next started intent, so each caller expects the screen it checks to be the
        // very next one.
        return shadowOf(scoin.host).getNextStartedActivity();
    }

    /** Without a token the SDK opens the login screen with the config's login methods and app status. */
    private void assertLogin(Intent intent) {
        assertEquals(AuthenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(asList("LOGIN_SCOIN", "LOGIN_FAST", "LOGIN_GG", "LOGIN_FB"), intent.getStringArrayListExtra("com.valraren.gamesdk.login.methods"));
        assertEquals("Active", intent.getStringExtra("com.valraren.gamesdk.app.status"));
    }

    private void dropToken() {
        // Clears the session through the SDK's own session manager and empties the request log, so
        // a later check for no requests sees only new traffic.
        ScoinGameSDK.getSessionManager(sdk).clearSession();
        scoin.server.requests.clear();
    }

    @Test
    public void makePaymentOpensPaymentWithTokenElseLogin() throws Exception {
        loggedIn();
        // With a token, makePayment opens the payment screen, whose message shows the partner
        // info.
        sdk.makePayment("order-1");
        Intent payment = started();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        assertEquals("com.valraren.gamesdk.partner.info: order-1\n", ((TextView) screen.findViewById(R.id.message)).getText().toString());
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());

        // Without a token the login screen opens instead, and the order is kept in the
        // scoin_session preferences as partner_info.
        dropToken();
        sdk.makePayment("order-2");
        assertLogin(started());
        assertEquals("order-2", scoin.app.getSharedPreferences("scoin_session", 0).getString("partner_info", null));
    }

    @Test
    public void doScoinPaymentHearsUnpaidThenPaidElseLogin() throws Exception {
        ScoinApiServer.User user = loggedIn();
        // A balance of 1000 plus the 20000 card gives 21000 on the paid attempt; the first
        // attempt, before setPaid, is answered as unpaid.
        user.balance = 1000;
        sdk.doScoinPayment("SCOIN", "20000", listener);
        assertEquals(asList("error unpaid"), hear(1));
        scoin.server.setPaid(true);
        sdk.doScoinPayment("SCOIN", "20000", listener);
        assertEquals(asList("error unpaid", "T1 21000"), hear(2));
        assertEquals("SCOIN", scoin.awaitRequest("/api/payment").get("card_type"));

        // Without a token the login screen opens, and after settling the server has recorded no
        // request.
        dropToken();
        sdk.doScoinPayment("SCOIN", "20000", listener);
        assertLogin(started());
        ScoinTest.settle();
        assertTrue(scoin.server.requests.isEmpty());
    }

    @Test
    public void getUserBalanceHearsTheServersBalanceOrItsErrorElseLogin() throws Exception {
        loggedIn().balance = 7000;
        sdk.getUserBalance(listener);
        assertEquals(asList("balance 7000"), hear(1));
        ScoinSession stale = new ScoinSession();
        // A session saved with a stale token makes the server reject the balance call, which is
        // heard as an error with its message.
        stale.accessToken = "stale";
        ScoinGameSDK.getSessionManager(sdk).saveSession(stale);
        sdk.getUserBalance(listener);
        assertEquals(asList("balance 7000", "error Phiên đăng nhập không hợp lệ"), hear(2));

        dropToken();
        sdk.getUserBalance(listener);
        assertLogin(started());
        ScoinTest.settle();
        assertTrue(scoin.server.requests.isEmpty());
    }

    @Test
    public void ratingReminderAndStateComeFromTheConfigAndAreSaved() throws Exception {
        loggedIn();
        // The config gains rating, reminder and status; before each call config.sdk is deleted, so
        // the config is fetched again and the new cache holds the reminder text.
        scoin.server.config.put("rating", "Chấm điểm").put("reminder", "Nhắc nhở").put("app_status", "InReview");
        Runnable[] calls = {() -> sdk.getGameRating(listener), () -> sdk.getReminder(listener), () -> sdk.getGameState(listener)};
        for (int i = 0; i < calls.length; i++) {
            scoin.app.deleteFile("config.sdk");
            calls[i].run();
            hear(i + 1);
            assertTrue(AppUtils.readFromFile("config.sdk", scoin.app).contains("Nhắc nhở"));
        }
        assertEquals(asList("Chấm điểm", "Nhắc nhở", "InReview"), heard);
        // Without data.app_status the state is the server's message.
        scoin.server.config.remove("app_status");
        sdk.getGameState(listener);
        assertEquals(asList("Chấm điểm", "Nhắc nhở", "InReview", ""), hear(4));
    }

    @Test
    public void uploadImageHearsTheServersMessageAndAvatarLinkFollowsInit() throws Exception {
        // Clearing the singleton shows that a fresh instance has an empty avatar link; after login
        // the link is the scoin.api.url system property plus /avatar/ and the user id.
        ReflectionHelpers.setStaticField(ScoinGameSDK.class, "instance", null);
        assertEquals("", ScoinGameSDK.getInstance().getAvatarLink());
        ScoinApiServer.User user = loggedIn();
        assertEquals(System.getProperty("scoin.api.url") + "/avatar/" + user.id, sdk.getAvatarLink());
        // The uploaded URL is stored on the server user, and the success message is heard.
        sdk.uploadImage("http://img.example/1.png", listener);
        assertEquals(asList("Tải ảnh lên thành công"), hear(1));
        assertEquals(asList("http://img.example/1.png"), user.images);
    }

    @Test
    public void failedRequestsCallOnError() throws Exception {
        loggedIn();
        // With the server stopped, all six calls fail and each must answer exactly once through
        // onError.
        scoin.server.stop();
        sdk.doScoinPayment("SCOIN", "20000", listener);
        sdk.getUserBalance(listener);
        sdk.getGameRating(listener);
        sdk.getReminder(listener);
        sdk.getGameState(listener);
        sdk.uploadImage("http://img.example/1.png", listener);
        List<String> errors = hear(6);
        assertEquals(6, errors.size());
        for (String error : errors) {
            assertTrue(error, error.startsWith("error"));
        }
    }
}
