/*
 * Singleton that sends every SDK request as a JSON POST through the shared Volley queue. Callers
 * get it with getInstance and must call init first, which stores the app credentials, the
 * application context and baseUrl. Each public method then hands its path and name/value pairs to
 * post, which adds app_id and app_secret, builds the body and queues the request. Replies reach
 * the Response.Listener and ErrorListener passed in, such as the DoPayment and GetBalance
 * listeners. RequestQueueHolder.init must also have run beforehand.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Scoin API client: every server request of the SDK, sent through Volley as a JSON POST to
 * baseUrl (system property "scoin.api.url", read at init). Each body carries app_id and app_secret.
 */
public class ScoinApiClient {
    /**
     * Created lazily and shared by all callers, so the values set by init apply to every request.
     */
    private static ScoinApiClient instance;
    public String baseUrl;
    private Context context;
    private String appId;
    private String appSecret;

    /**
     * Synchronized, so two threads calling it first cannot create two clients.
     */
    public static synchronized ScoinApiClient getInstance() {
        if (instance == null) {
            instance = new ScoinApiClient();
        }
        return instance;
    }

    /**
     * Must run before any request: until then the credentials and baseUrl are null, and built URLs
     * start with "null". A second call replaces the credentials for all later requests.
     */
    public ScoinApiClient init(Activity activity, String appId, String appSecret) {
        this.context = activity.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
        // Without the system property, a fixed local default URL is used.
        this.baseUrl = System.getProperty("scoin.api.url", "http://localhost:8080");
        return this;
    }

    public static String getAvatarUrl(String memberId) {
        // Static, but reads the singleton's baseUrl; for example, memberId "42" gives baseUrl +
        // "/avatar/42".
        return getInstance().baseUrl + "/avatar/" + memberId;
    }

    public String getLoginUrl() {
        // app_id is appended to the query string as is, with no URL encoding.
        return baseUrl + "/accountapi/server/login.aspx?app_id=" + appId;
    }

    /** Sends the name/value pairs to path; tag, when given, lets the queue cancel the request. */
    private void post(String path, Object tag, Response.Listener listener, Response.ErrorListener errorListener, Object... pairs) {
        // The credentials go in first, so a pair with the same name would overwrite them.
        Map<String, Object> body = new HashMap<>();
        body.put("app_id", appId);
        body.put("app_secret", appSecret);
        // Pairs alternate name and value: ("access_token", t, "amount", a) adds two entries. Names
        // must be Strings and the count must be even, or the cast or pairs[i + 1] throws.
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        // The map becomes the JSON request body, and the reply is parsed as a JSONObject, which is
        // why the listeners cast the response to one.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, baseUrl + path, new JSONObject(body), listener, errorListener);
        // Only tagged requests, such as those given a fragment's requestTag, can be cancelled by
        // tag on the queue.
        if (tag != null) {
            request.setTag(tag);
        }
        // Throws a NullPointerException if RequestQueueHolder.init has not run.
        RequestQueueHolder.getQueue().add(request);
    }

    public void getGameConfig(Response.Listener listener, Response.ErrorListener errorListener) {
        // Sends only the credentials.
        post("/api/game/config", null, listener, errorListener);
    }

    public void getBalance(String tag, String token, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/user/balance", tag, listener, errorListener, "access_token", token);
    }

    public void doPayment(String tag, String token, String cardType, String amount, Response.Listener listener, Response.ErrorListener errorListener) {
        // The amount goes to the server as the string given, with no conversion.
        post("/api/payment", tag, listener, errorListener, "access_token", token, "card_type", cardType, "amount", amount);
    }

    public void logout(String memberId, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/user/logout", null, listener, errorListener, "user_id", memberId);
    }

    /** Logs this device in: the server answers with the session of the account bound to it. */
    public void checkDevice(Response.Listener listener, Response.ErrorListener errorListener) {
        // Uses the context stored by init to read the device id.
        post("/api/user/check_device", null, listener, errorListener, "device_id", AppUtils.getDeviceId(context));
    }

    /** Reports an app event (such as the first registration) for the user. */
    public void sendEvent(String userId, String userName, String advertisingId, String eventName, String value, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/event", null, listener, errorListener, "user_id", userId, "user_name", userName,
                "advertising_id", advertisingId, "event_name", eventName, "value", value);
    }

    /** Gets the user's notifications. */
    public void getNotifications(String tag, String userId, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/notification/list", tag, listener, errorListener, "user_id", userId);
    }

    /** Gets the mobile number of the signed-in user. */
    public void getMobile(String tag, String userToken, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/user/mobile", tag, listener, errorListener, "access_token", userToken);
    }

    /** Gets the latest version of the game. */
    public void checkUpdate(Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/game/update", null, listener, errorListener);
    }

    /** Reports the install referrer. */
    public void sendReferrer(String referrer, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/referrer", null, listener, errorListener, "referrer", referrer, "device_id", AppUtils.getDeviceId(context));
    }

    public void sendInvite(String requestId, String recipients, String userId, String deviceId, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/facebook/invite", null, listener, errorListener, "request_id", requestId,
                "recipients", recipients, "user_id", userId, "device_id", deviceId);
    }

    /** Registers the push registration id for a user (the values ScoinGameSDK.sendDeviceToken hands on). */
    public void registerDevice(String deviceToken, String userName, String userId, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/device/register", null, listener, errorListener, "device_token", deviceToken, "user_name", userName, "user_id", userId);
    }

    public void uploadImage(String token, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/user/upload_image", null, listener, errorListener, "access_token", token, "url", url);
    }

    public void getUserInfo(String tag, String token, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/user/info", tag, listener, errorListener, "access_token", token);
    }

    public void updateAvatar(String token, String base64Jpeg, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/user/avatar", null, listener, errorListener, "access_token", token, "image", base64Jpeg);
    }

    public void connectFacebook(String tag, String token, String id, String email, String name, String username, String gender,
                                String businessId, Boolean isMobile, Response.Listener listener, Response.ErrorListener errorListener) {
        // isMobile is a Boolean object, so it goes into the JSON as a boolean rather than a
        // string.
        post("/api/user/facebook/connect", tag, listener, errorListener, "access_token", token, "fb_id", id, "email", email,
                "name", name, "username", username, "gender", gender, "business_id", businessId, "is_mobile", isMobile);
    }

    /** Links the Facebook account to the user, or unlinks it when remove is true. */
    public void linkFacebookAccount(String tag, String token, String id, String email, String name, String username, String gender,
                                    String businessId, Boolean remove, Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/user/facebook/link", tag, listener, errorListener, "access_token", token, "fb_id", id, "email", email,
                "name", name, "username", username, "gender", gender, "business_id", businessId, "remove", remove);
    }

    /** Links the Google account to the user, or unlinks it when remove is true. */
    public void linkGoogleAccount(String tag, String token, String id, String email, String name, String photoUrl, Boolean remove,
                                  Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/user/google/link", tag, listener, errorListener, "access_token", token, "gg_id", id, "email", email,
                "name", name, "photo_url", photoUrl, "remove", remove);
    }

    /** Signs in with Facebook from this device; the answer lists the friends already invited. */
    public void loginFacebook(Context context, String id, String email, String name, String username, String gender, String businessId,
                              Response.Listener listener, Response.ErrorListener errorListener) {
        // Unlike checkDevice, this reads the device id from the context passed in, not the one
        // stored by init.
        post("/api/login/facebook", null, listener, errorListener, "device_id", AppUtils.getDeviceId(context), "fb_id", id,
                "email", email, "name", name, "username", username, "gender", gender, "business_id", businessId);
    }

    public void loginGoogle(Context context, String id, String email, String name, String photoUrl,
                            Response.Listener listener, Response.ErrorListener errorListener) {
        post("/api/login/google", null, listener, errorListener, "device_id", AppUtils.getDeviceId(context), "gg_id", id,
                "email", email, "name", name, "photo_url", photoUrl);
    }
}
