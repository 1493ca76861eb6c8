/*
 * Singleton wrapper over the "scoin_session" SharedPreferences file. Each setter writes one key
 * with apply(), which updates the in-memory values at once and saves to disk in the background.
 * Each getter returns a fixed default when its key is missing. init must be called before any
 * other method, since prefs is null until then. The session fields are saved and cleared together,
 * and the shown-date helpers compare a dd-MM-yyyy string of today's date.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valraren.gamesdk.models.ScoinSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The SDK's stored state: the signed-in session, app credentials and flags, in SharedPreferences. */
public class SessionManager {
    private static SessionManager instance;
    private SharedPreferences prefs;

    /**
     * Synchronized, so concurrent first calls cannot create two managers.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Uses the application context, so no Activity is held; calling it again, as each BaseFragment
     * attach does, just reopens the same file.
     */
    public SessionManager init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("scoin_session", Context.MODE_PRIVATE);
        return this;
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setAutoLoginOnInit(boolean autoLogin) {
        put("auto_login_on_init", autoLogin);
    }

    public void setAutoLogin(boolean autoLogin) {
        put("auto_login", autoLogin);
    }

    public void setLoggedIn(boolean loggedIn) {
        put("logged_in", loggedIn);
    }

    public void setAppId(String appId) {
        put("app_id", appId);
    }

    public void setAppSecret(String appSecret) {
        put("app_secret", appSecret);
    }

    public void setPartnerInfo(String partnerInfo) {
        put("partner_info", partnerInfo);
    }

    /**
     * Writes the token, user id and user name in one edit, so they change together.
     */
    public void saveSession(ScoinSession session) {
        prefs.edit().putString("token", session.accessToken).putString("user_id", session.userId)
                .putString("user_name", session.userName).apply();
    }

    public void clearSession() {
        // Also removes avatar_url, which saveSession does not write. Login flags, app credentials
        // and counters stay.
        prefs.edit().remove("token").remove("user_id").remove("user_name").remove("avatar_url").apply();
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public String getUserId() {
        return prefs.getString("user_id", "");
    }

    public String getUserName() {
        return prefs.getString("user_name", "");
    }

    public void setAvatarUrl(String avatarUrl) {
        put("avatar_url", avatarUrl);
    }

    public String getLastShownDate(String defaultDate) {
        return prefs.getString("last_shown_date", defaultDate);
    }

    public void setLastShownDate(String date) {
        put("last_shown_date", date);
    }

    /** True only when the last shown date is today. */
    public boolean isShownToday() {
        // An empty stored date never equals today's string, so after setShownToday(false) this
        // returns false.
        return today().equals(getLastShownDate(""));
    }

    public void setShownToday(boolean shown) {
        setLastShownDate(shown ? today() : "");
    }

    private static String today() {
        // Uses the device's default time zone. Locale.US keeps the string the same whatever
        // language the device uses.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    public boolean isDailyPopupDisabled() {
        return prefs.getBoolean("daily_popup_disabled", false);
    }

    public String getRegId() {
        return prefs.getString("reg_id", "");
    }

    public void setRegId(String regId) {
        put("reg_id", regId);
    }

    /** The app version code the push registration id was stored under. */
    public int getAppVersion() {
        // Integer.MIN_VALUE marks that no version was ever stored, so it differs from any positive
        // version code.
        return prefs.getInt("app_version", Integer.MIN_VALUE);
    }

    public void setAppVersion(int version) {
        put("app_version", version);
    }

    public String getAdvertisingId() {
        return prefs.getString("advertising_id", "");
    }

    public void setAdvertisingId(String advertisingId) {
        put("advertising_id", advertisingId);
    }

    /**
     * Returns zero when no count has been stored yet.
     */
    public int getLoginCount() {
        return prefs.getInt("login_count", 0);
    }

    public void setLoginCount(int count) {
        put("login_count", count);
    }

    public String getReferrer() {
        return prefs.getString("referrer", "");
    }

    public void setReferrer(String referrer) {
        put("referrer", referrer);
    }

    public boolean isReferrerSent() {
        return prefs.getBoolean("referrer_sent", false);
    }

    public void setReferrerSent(boolean sent) {
        put("referrer_sent", sent);
    }
}
