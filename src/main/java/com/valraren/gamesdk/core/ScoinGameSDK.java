/*
 * Central singleton of the game SDK: it holds the host activity, the app credentials, the session
 * manager, the API client and the floating on-screen button, and it routes the game's calls for
 * login, payment, balance, Facebook invite and share, push registration and update install. init
 * must run first, because nearly every method reads the activity, session manager or API client it
 * sets. Server calls go through the API client with Volley listener objects built here, and the
 * public static accessors that take the sdk as an argument let those listener classes read and
 * change this object's private state. Facebook flows share one static CallbackManager that the
 * host must feed through handleActivityResult. The floating button lives in a WindowManager window
 * that setFloatButtonEnabled, end and onDownloadComplete add or remove.
 */
package com.valraren.gamesdk.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.FloatActivity;
import com.valraren.gamesdk.PaymentActivity;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.UpdatePhoneActivity;
import com.valraren.gamesdk.UserInfoActivity;
import com.valraren.gamesdk.callback.OnGetGameRatingListener;
import com.valraren.gamesdk.callback.OnGetGameReminderListener;
import com.valraren.gamesdk.callback.OnGetGameStateListener;
import com.valraren.gamesdk.callback.OnGetUserBalanceListener;
import com.valraren.gamesdk.callback.OnInviteFBListener;
import com.valraren.gamesdk.callback.OnPublishFBFeedListener;
import com.valraren.gamesdk.callback.OnUploadImageListener;
import com.valraren.gamesdk.callback.TransactionStatusCallback;
import com.valraren.gamesdk.models.QuestModel;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.widgets.BadgeView;
import com.valraren.gamesdk.widgets.FloatButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import unnamed.OnChatheadClickListener;
import unnamed.ConfigParser;
import unnamed.InitSuccessListener;
import unnamed.DoPaymentListener;
import unnamed.DoPaymentErrorListener;
import unnamed.FacebookLoginCallback;
import unnamed.SocialLoginHelper;
import unnamed.InvitedFriendsListener;
import unnamed.InvitedFriendsErrorListener;
import unnamed.StoreFbInviteListener;
import unnamed.StoreFbInviteErrorListener;
import unnamed.GameRequestCallback;
import unnamed.ShareFbFeedCallback;
import unnamed.GetConfigListener;
import unnamed.GetConfigErrorListener;
import unnamed.AddIdPassportErrorListener;
import unnamed.CheckDeviceListener;
import unnamed.CheckDeviceErrorListener;
import unnamed.GetUserInfoListener;
import unnamed.GetUserInfoErrorListener;
import unnamed.CheckUpdateListener;
import unnamed.CheckUpdateErrorListener;
import unnamed.UpdateDialogClickListener;
import unnamed.LogoutSuccessListener;
import unnamed.LogoutErrorListener;
import unnamed.StoragePermissionDialogListener;
import unnamed.GcmRegisterTask;
import unnamed.RegisterGcmListener;
import unnamed.RegisterGcmErrorListener;
import unnamed.BadgeUpdater;
import unnamed.NotificationListener;
import unnamed.GetNotificationErrorListener;
import unnamed.SendReferrerListener;
import unnamed.SendReferrerErrorListener;
import unnamed.UploadImageListener;
import unnamed.UploadImageErrorListener;
import unnamed.GetRatingListener;
import unnamed.GetConfigListener2;
import unnamed.GetConfigErrorListener2;
import unnamed.GetRatingErrorListener;
import unnamed.GetReminderListener;
import unnamed.GetReminderErrorListener;
import unnamed.GetBalanceListener;
import unnamed.GetBalanceErrorListener;
import unnamed.DialogHelper;
import unnamed.EventLogger;
import unnamed.LocalStore;
import unnamed.SessionManager;
import unnamed.ScoinApiClient;
import unnamed.RequestQueueHolder;
import unnamed.UpdateInfo;
import unnamed.AppUtils;
import unnamed.MessageToast;
import unnamed.UpdateDownloadListener;
import unnamed.ToastManager;

/**
 * Receives floating-button events (onClick and the drag callbacks) and update-download results
 * (onDownloadComplete, onDownloadError) as the listener for both.
 */
public class ScoinGameSDK implements OnChatheadClickListener, UpdateDownloadListener {
    /**
     * Simple class name, used as the log tag and as the request tag passed with the balance and
     * payment requests.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Lazily created by getInstance; every caller shares this one object.
     */
    private static ScoinGameSDK instance;
    private ScoinApiClient apiClient;
    private SessionManager sessionManager;
    private ProgressDialog progressDialog;
    private String appId;
    private String appSecret;
    private View loadingView;
    /**
     * Host activity from init; it starts every SDK screen, owns the dialogs and supplies system
     * services, so calling most methods before init throws a NullPointerException.
     */
    private Activity activity;
    private ConfigParser config;
    private LocalStore localStore;
    /**
     * Requested together under request code 1; onRequestPermissionsResult matches that code and
     * looks at the first entry only.
     */
    private static String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private GoogleCloudMessaging gcm;
    private String regId;
    /**
     * Starts true and changes only through setAutoLogin; init passes its own autoLogin argument
     * straight to the session manager instead.
     */
    private boolean autoLogin = true;
    /**
     * Written by setFloatButtonEnabled and read back at once to choose between rebuilding and
     * removing the button.
     */
    private volatile boolean floatButtonEnabled = false;
    private WindowManager windowManager;
    private FloatButton floatButton;
    /**
     * Static and replaced by each InviteFacebook and publishFacebookFeed call, so sendGameRequest
     * and handleActivityResult always use the manager from the latest of those calls.
     */
    private static CallbackManager callbackManager;
    /**
     * Fields of the latest feed share; static, and overwritten by each publishFacebookFeed call.
     */
    private static QuestModel pendingQuest;
    private int badgeCount = 0;
    /**
     * Created once by showBadge and reused for every later button.
     */
    private static BadgeView badgeView;
    /**
     * Starts empty and is read and written only through the static accessors below.
     */
    private String pendingMessage = "";
    /**
     * Listener from the latest InviteFacebook call, kept for the invite listener classes to fetch
     * through getInviteListener.
     */
    private OnInviteFBListener inviteListener;

    /**
     * Static accessors like this one let listener classes reach private fields; none of them
     * checks sdk for null.
     */
    public static Activity getActivity(ScoinGameSDK sdk) {
        return sdk.activity;
    }

    public static String getAppId(ScoinGameSDK sdk) {
        return sdk.appId;
    }

    public static String getAppSecret(ScoinGameSDK sdk) {
        return sdk.appSecret;
    }

    public static ScoinApiClient getApiClient(ScoinGameSDK sdk) {
        return sdk.apiClient;
    }

    public static SessionManager getSessionManager(ScoinGameSDK sdk) {
        return sdk.sessionManager;
    }

    public static ProgressDialog getProgressDialog(ScoinGameSDK sdk) {
        return sdk.progressDialog;
    }

    /**
     * Returns null whatever sdk is passed.
     */
    public static String getPendingToken(ScoinGameSDK sdk) {
        return null;
    }

    public static void setConfig(ScoinGameSDK sdk, ConfigParser config) {
        sdk.config = config;
    }

    public static ConfigParser getConfig(ScoinGameSDK sdk) {
        return sdk.config;
    }

    public static LocalStore getLocalStore(ScoinGameSDK sdk) {
        return sdk.localStore;
    }

    public static String getTag(ScoinGameSDK sdk) {
        return sdk.tag;
    }

    public static void setGcm(ScoinGameSDK sdk, GoogleCloudMessaging gcm) {
        sdk.gcm = gcm;
    }

    public static GoogleCloudMessaging getGcm(ScoinGameSDK sdk) {
        return sdk.gcm;
    }

    public static String getRegId(ScoinGameSDK sdk) {
        return sdk.regId;
    }

    public static void setRegId(ScoinGameSDK sdk, String regId) {
        sdk.regId = regId;
    }

    public static String getSenderId(ScoinGameSDK sdk) {
        return sdk.SENDER_ID;
    }

    public static boolean isAutoLogin(ScoinGameSDK sdk) {
        return sdk.autoLogin;
    }

    public static FloatButton getFloatButton(ScoinGameSDK sdk) {
        return sdk.floatButton;
    }

    public static int getBadgeCount(ScoinGameSDK sdk) {
        return sdk.badgeCount;
    }

    public static void setBadgeCount(ScoinGameSDK sdk, int count) {
        sdk.badgeCount = count;
    }

    public static void setPendingMessage(ScoinGameSDK sdk, String message) {
        sdk.pendingMessage = message;
    }

    public static String getPendingMessage(ScoinGameSDK sdk) {
        return sdk.pendingMessage;
    }

    public static OnInviteFBListener getInviteListener(ScoinGameSDK sdk) {
        return sdk.inviteListener;
    }

    public static BadgeView getBadgeView() {
        return badgeView;
    }

    /**
     * Creates the instance on the first call under the class lock and hands back the same object
     * afterwards; the object has no activity, client or session until init runs.
     */
    public static ScoinGameSDK getInstance() {
        if (instance == null) {
            synchronized (ScoinGameSDK.class) {
                if (instance == null) {
                    instance = new ScoinGameSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters here: the activity and request queue come first, then the session manager and
     * the progress dialog that need the activity, and the API client is set before
     * showLoadingDialog because that method calls it. Returns this, so calls can chain, for
     * example getInstance().init(...).
     */
    public ScoinGameSDK init(final Activity activity, boolean autoLogin, String appId, String appSecret) {
        this.activity = activity;
        RequestQueueHolder.init(activity);
        this.appId = appId;
        this.appSecret = appSecret;
        // The session manager is itself a singleton, bound to this activity.
        sessionManager = SessionManager.getInstance().init(activity);

        // Not cancelable, so the user cannot dismiss it while the config loads.
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getString(R.string.loading));
        progressDialog.setCancelable(false);
        // Transparent, so only the dialog content shows and the default window
        // frame does not.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        apiClient = ScoinApiClient.getInstance().init(this.activity, appId, appSecret);
        // When either storage permission is missing, the check sends the permission request and
        // returns false, so the loading dialog and the config fetch wait for
        // onRequestPermissionsResult.
        if (verifyStoragePermissions(activity)) {
            if (verifyStoragePermissions(activity)) {
                showLoadingDialog();
            }
        }
        // Uses the autoLogin argument, which hides the field of the same name; the field keeps its
        // value.
        sessionManager.setAutoLoginOnInit(autoLogin);
        localStore = new LocalStore(activity);
        // The app id and secret also go into the session manager, through setAppId and
        // setAppSecret.
        saveUserId(this.appId);
        saveAccessToken(this.appSecret);

        // Gets the application context, not the activity.
        EventLogger.init(activity.getApplicationContext());
        return this;
    }

    /**
     * Factory for the init response pair; the listener classes get this sdk so they can use the
     * static accessors.
     */
    public static Response.Listener createInitSuccessListener(ScoinGameSDK sdk) {
        return new InitSuccessListener(sdk);
    }

    public static Response.ErrorListener createInitErrorListener(ScoinGameSDK sdk) {
        return new AddIdPassportErrorListener(sdk);
    }

    /**
     * The host activity must forward its permission result here. Only request code 1 is handled,
     * and only grantResults[0] (the read permission) is checked: when granted, loading resumes; an
     * empty array, as from a cancelled request, or a denial brings up the confirm dialog. Other
     * request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLoadingDialog();
                } else {
                    DialogHelper.showConfirmDialog(activity, "Thông báo", "Xin vui lòng cấp quyền cho ứng dụng", new StoragePermissionDialogListener(this));
                }
                return;
            }

        }
    }

    /**
     * Returns true only when both read and write are granted. Otherwise it starts the system
     * request for both under code 1 and returns false at once; the answer arrives later through
     * onRequestPermissionsResult.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED
                || permission2 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    1
            );
            return false;
        } else
            return true;
    }

    /**
     * Builds a wrap-content application window for the button with this object as its click
     * listener. Unlike the overload taking a Context, it neither calls initView nor styles the
     * icon; setFloatButtonEnabled uses this version.
     */
    @SuppressLint("NewApi")
    public void addSDKButton() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Unlike the overload below, the flags add FLAG_LAYOUT_NO_LIMITS to FLAG_NOT_FOCUSABLE.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Only this second gravity assignment takes effect, so x and y count from the top-left
        // corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        // Raw pixels, not dp: the button starts 150 px below the top edge.
        params.y = 150;
        floatButton = new FloatButton(activity, windowManager, params);
        floatButton.setOnChatheadClickListener(this);
        windowManager.addView(floatButton, params);
    }

    public FloatButton getFloatButton() {
        return this.floatButton;
    }

    /**
     * The view is built from mContext, while the window manager comes from the stored activity.
     * The window is added before styling because the icon is configured after initView.
     */
    public void addSDKButton(Context mContext) {


        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        params.gravity = Gravity.LEFT | Gravity.TOP;
        floatButton = new FloatButton(mContext, windowManager, params);
        floatButton.setOnChatheadClickListener(this);
        windowManager.addView(floatButton, params);
        // Runs after addView and before iconView is styled below.
        floatButton.initView();

        ImageView fIcon = floatButton.iconView;
        fIcon.setBackgroundResource(R.drawable.circular);
        fIcon.setImageResource(R.drawable.ic_floatbt);
        // 4 dp converted to pixels for each side of the padding.
        int paddingSize = AppUtils.dpToPx(activity, 4);
        fIcon.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        fIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // View.setAlpha exists only from Honeycomb, so older devices get a zero-length
        // AlphaAnimation whose fillAfter keeps half opacity. Newer ones halve the current alpha:
        // 1.0 becomes 0.5, while an icon already at 0.5 would drop to 0.25.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            fIcon.startAnimation(alpha);

        } else
            fIcon.setAlpha(fIcon.getAlpha() / 2);
    }

    /**
     * Updates the field and the session manager; before init the session manager is null and this
     * throws.
     */
    public void setAutoLogin(boolean allowAutoLogin) {
        this.autoLogin = allowAutoLogin;
        sessionManager.setAutoLogin(allowAutoLogin);
    }

    public static void setLoggedIn(ScoinGameSDK sdk, boolean loggedIn) {
        sdk.sessionManager.setLoggedIn(loggedIn);
    }

    public static void saveUserId(ScoinGameSDK sdk, String userId) {
        sdk.saveUserId(userId);
    }

    /**
     * Stores the value through setAppId, which is how init saves the app id.
     */
    private void saveUserId(String userId) {
        sessionManager.setAppId(userId);
    }

    public static void saveAccessToken(ScoinGameSDK sdk, String token) {
        sdk.saveAccessToken(token);
    }

    private void saveAccessToken(String token) {
        sessionManager.setAppSecret(token);
    }

    /**
     * Nothing happens until the game config is loaded, because loginWithSession sends the device
     * check only when config is set.
     */
    public void manualLogin() {
        loginWithSession();
    }

    /**
     * Each call sends a fresh game-config request; the response goes to a wrapper listener that
     * also holds the caller's listener. getReminder works the same way with its own wrapper pair.
     */
    public void getGameRating(final OnGetGameRatingListener listener) {
        apiClient.getGameConfig(new GetRatingListener(this, listener),
                new GetRatingErrorListener(this, listener));
    }

    public void getReminder(final OnGetGameReminderListener listener) {
        apiClient.getGameConfig(new GetReminderListener(this, listener),
                new GetReminderErrorListener(this, listener));
    }

    /**
     * With a loaded config whose appStatus is exactly "InReview" and a live activity, only a toast
     * is shown. In any other case, including a finishing activity, UserInfoActivity starts.
     */
    public void showUserInfo() {
        if (config != null && TextUtils.equals("InReview", config.appStatus) && !activity.isFinishing()) {
            Toast.makeText(activity, "Account successfully verified !", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            this.activity.startActivity(intent);
        }
    }

    /**
     * The partner info is saved before the token check, so it is still stored after a detour
     * through login. An empty or null token opens AuthenActivity with the login methods and app
     * status from the config; otherwise PaymentActivity starts with the partner info as an extra.
     */
    public void makePayment(String partnerInfo) {
        String token = sessionManager.getToken();
        sessionManager.setPartnerInfo(partnerInfo);
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(activity, AuthenActivity.class);
            Bundle extra = new Bundle();
            // The login-method list is added only when both config and the list are set; the
            // status is added only when non-empty.
            if (config != null && config.loginMethods != null) {
                extra.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) config.loginMethods);
            }
            if (config != null && !TextUtils.isEmpty(config.appStatus)) {
                extra.putString("com.valraren.gamesdk.app.status", config.appStatus);
            }
            intent.putExtras(extra);
            activity.startActivity(intent);
        } else {
            Intent paymentIntent = new Intent(activity, PaymentActivity.class);
            Bundle data = new Bundle();
            data.putString("com.valraren.gamesdk.partner.info", partnerInfo);
            paymentIntent.putExtras(data);
            activity.startActivity(paymentIntent);
        }
    }

    /**
     * Without a token this opens the login screen and returns without calling the listener; with
     * one it fetches the balance and the wrapper listeners report to the caller.
     */
    public void getUserBalance(final OnGetUserBalanceListener listener) {
        String token = sessionManager.getToken();
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(activity, AuthenActivity.class);
            Bundle extra = new Bundle();
            if (config != null) {
                extra.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) config.loginMethods);
            }
            if (config != null && !TextUtils.isEmpty(config.appStatus)) {
                extra.putString("com.valraren.gamesdk.app.status", config.appStatus);
            }
            intent.putExtras(extra);
            activity.startActivity(intent);
            return;
        }

        apiClient.getBalance(tag, token, new GetBalanceListener(this, listener), new GetBalanceErrorListener(this, listener));
    }

    /**
     * Same token gate as getUserBalance: when the token is empty the caller's listener is not
     * called and the login screen opens instead.
     */
    public void doScoinPayment(String cardType, String amount, final TransactionStatusCallback listener) {
        String token = sessionManager.getToken();
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(activity, AuthenActivity.class);
            Bundle extra = new Bundle();
            if (config != null) {
                extra.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) config.loginMethods);
            }
            if (config != null && !TextUtils.isEmpty(config.appStatus)) {
                extra.putString("com.valraren.gamesdk.app.status", config.appStatus);
            }
            intent.putExtras(extra);
            activity.startActivity(intent);
            return;
        }

        // The amount goes to the server as a string, just as it was passed in.
        apiClient.doPayment(tag, token, cardType, amount,
                new DoPaymentListener(this, listener),
                new DoPaymentErrorListener(this, listener));
    }

    /***************
     * Invite Facebook
     *****************/

    public void InviteFacebook(Context activity, OnInviteFBListener listener) {
        // A new CallbackManager replaces the shared one. Logging out first makes the Facebook
        // login always prompt afresh, and its result reaches the helper callback only if the host
        // forwards onActivityResult through handleActivityResult. The context must be an Activity,
        // because it is cast.
        callbackManager = CallbackManager.Factory.create();
        inviteListener = listener;
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(new SocialLoginHelper(this, activity)));
        LoginManager.getInstance().logInWithReadPermissions((Activity) activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Factories for the Volley listener pairs used during the invite flow; each carries this sdk
     * and, where needed, the context.
     */
    public static Response.Listener createFbLoginSuccessListener(ScoinGameSDK sdk, Context activity) {
        return new InvitedFriendsListener(sdk, activity);
    }

    public static Response.ErrorListener createFbLoginErrorListener(ScoinGameSDK sdk, Context activity) {
        return new InvitedFriendsErrorListener(sdk, activity);
    }

    public static Response.Listener createProfileSuccessListener(ScoinGameSDK sdk) {
        return new StoreFbInviteListener(sdk);
    }

    public static Response.ErrorListener createProfileErrorListener(ScoinGameSDK sdk) {
        return new StoreFbInviteErrorListener(sdk);
    }

    /**
     * Builds a game request from the bundle: a missing "exclude_ids" gives null and a missing
     * "max_recipients" gives 0. The callback is registered on the shared CallbackManager after
     * show. When canShow is false nothing appears and the listener is not called; any exception,
     * such as a null bundle, goes to listener.onError.
     */
    public static void sendGameRequest(ScoinGameSDK sdk, Context activity, String title, Bundle params, OnInviteFBListener listener) {
        try {
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage("Mời bạn chơi game")
                    .setExclusion(params.getString("exclude_ids"))
                    .setMaxRecipents(params.getInt("max_recipients"))
                    .build();
            GameRequestDialog requestDialog = new GameRequestDialog((Activity) activity);
            if (requestDialog.canShow(content)) {
                requestDialog.show(content);
                requestDialog.registerCallback(callbackManager, new GameRequestCallback(sdk, listener));

            }
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }


    /**
     * Publish Facebook Feed
     * ********************************************************************************************
     */


    public void publishFacebookFeed(String name, String description, String thumb, String urlContent, Context activity, OnPublishFBFeedListener listener) {


        // Filled in before the try, so these values are kept even when showing the share dialog
        // fails.
        pendingQuest = new QuestModel();
        pendingQuest.name = name;
        pendingQuest.description = description;
        pendingQuest.thumb = thumb;
        pendingQuest.urlContent = urlContent;

        try {

            // Replaces any manager left from an invite, so only this share callback receives later
            // results.
            callbackManager = CallbackManager.Factory.create();

            ShareDialog shareDialog = new ShareDialog((Activity) activity);
            shareDialog.registerCallback(callbackManager, new ShareFbFeedCallback(this, listener));
            // When the share dialog cannot show link content, nothing is shown and the listener is
            // not called.
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                // contains("http") already matches "https", so this branch requires both thumb and
                // urlContent to contain "http". A null thumb or urlContent throws, and the
                // listener hears the exception.
                if (((thumb.contains("http") || thumb.contains("https")) && (urlContent.contains("http") || urlContent.contains("https")))) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(name)
                            .setImageUrl(Uri.parse(thumb))
                            .setContentDescription(description)
                            .setContentUrl(Uri.parse(urlContent))
                            .build();
                    shareDialog.show(linkContent);

                } else if (thumb.contains("http")) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(name)
                            .setImageUrl(Uri.parse(thumb))
                            .setContentDescription(description)
                            .build();
                    shareDialog.show(linkContent);

                } else {
                    // Reached when thumb has no "http"; the content URL is parsed whatever
                    // urlContent holds.
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(name)
                            .setContentDescription(description)
                            .setContentUrl(Uri.parse(urlContent))
                            .build();
                    shareDialog.show(linkContent);

                }


            }
        } catch (Exception e) {
            Log.e(tag, String.valueOf(e));
            // Exceptions are reported through the listener as their toString text.
            listener.onError(String.valueOf(e));
        }

    }

    /**
     * Hands an activity result to the latest CallbackManager so the Facebook login, game request
     * or share callback fires; the host must call it from onActivityResult. Any exception is
     * caught and dropped, including the NullPointerException that occurs before any Facebook flow
     * has created a manager.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnPublishFBFeedListener listener) {

        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }


    /**************************************************************************************************/

    public static void reloadSession(ScoinGameSDK sdk, String response) {
        // Shows the loading dialog again and refetches the game config through showLoadingDialog.
        sdk.showLoadingDialog();
    }

    /**
     * Shows the dialog only while the activity is alive, but fetches the game config either way.
     * Any exception, including a null API client, is printed and not thrown.
     */
    private void showLoadingDialog() {
        try {
            if (!activity.isFinishing() && progressDialog != null) {
                // The dialog must be shown first: ProgressDialog sets its own layout when it is
                // created on first show, and that would replace a content view set earlier.
                progressDialog.show();
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                loadingView = inflater.inflate(R.layout.progress_dialog_with_bg, null);
                TextView mMessageTV = (TextView) loadingView
                        .findViewById(R.id.progress_dialog_msg);
                mMessageTV.setText(activity.getString(R.string.loading));
                progressDialog.setContentView(loadingView);
            }
            this.apiClient.getGameConfig(new GetConfigListener(this),
                    new GetConfigErrorListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no user id is stored. Otherwise the Facebook session is cleared at once,
     * before the server logout, and the success listener gets the activity and the
     * openAuthentication flag.
     */
    public void logout(boolean openAuthentication) {
        String memberId = sessionManager.getUserId();
        if (!TextUtils.isEmpty(memberId)) {
            LoginManager.getInstance().logOut();
            apiClient.logout(memberId, new LogoutSuccessListener(this, activity, openAuthentication),
                    new LogoutErrorListener(this));
        }
    }

    /**
     * Reads the Facebook app id from the manifest meta-data, initialises the Facebook SDK and
     * records an app activation. A missing package or a NullPointerException is logged, not
     * thrown.
     */
    public void trackFBInstall(Context context) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                String fbAppID = bundle.getString("com.facebook.sdk.ApplicationId");
                Log.e("trackFBInstall", "fb" + fbAppID);
                FacebookSdk.sdkInitialize(context.getApplicationContext());
                AppEventsLogger.activateApp(context, fbAppID);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "Cant load meta-data, NameNotFound: " + e.getMessage());
        } catch (
                NullPointerException e) {
            Log.e(tag, "Cant to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    /**
     * AppsFlyer tracking starts only when the manifest meta-data has a non-empty "appflyer.key";
     * without the key nothing is sent.
     */
    public void trackAppFlyerInstall(Context context) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                String key = bundle.getString("appflyer.key");
                if (key != null && !TextUtils.isEmpty(key)) {
                    AppsFlyerLib.setAppsFlyerKey(key);
                    AppsFlyerLib.sendTracking(context.getApplicationContext());
                    AppsFlyerLib.setCollectIMEI(false);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "Cant load meta-data, NameNotFound: " + e.getMessage());
        } catch (
                NullPointerException e) {
            Log.e(tag, "Cant to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    public static void relogin(ScoinGameSDK sdk) {
        sdk.loginWithSession();
    }

    /**
     * With a loaded config, sends the device check normally; without one, nothing is sent. If that
     * call throws, a plain default-style progress dialog replaces the stored one and the check is
     * tried once more outside any try, so a second failure propagates to the caller.
     */
    private void loginWithSession() {
        try {
            if (config != null) {
                this.apiClient.checkDevice(createLoginSuccessListener(),
                        createLoginErrorListener());
            }
        } catch (Exception e) {

            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(this.activity);
                progressDialog.setMessage(this.activity.getString(R.string.loading));
                progressDialog.show();
            }

            this.apiClient.checkDevice(createLoginSuccessListener(),
                    createLoginErrorListener());
        }
    }

    /**
     * login via saved session
     */

    private Response.Listener createLoginSuccessListener() {
        // Response pair for the device check; manualLogin, relogin and the button click all use
        // it.
        return new CheckDeviceListener(this);
    }

    private Response.ErrorListener createLoginErrorListener() {
        return new CheckDeviceErrorListener(this);
    }

    /**
     * Builds the user-info response pair bound to the given session user.
     */
    public static Response.Listener createUpdatePhoneSuccessListener(ScoinGameSDK sdk, ScoinSession user) {
        return new GetUserInfoListener(sdk, user);
    }

    public static Response.ErrorListener createUpdatePhoneErrorListener(ScoinGameSDK sdk, ScoinSession user) {
        return new GetUserInfoErrorListener(sdk, user);
    }

    /**
     * Builds the update-check response pair.
     */
    public static Response.Listener createSessionSuccessListener(ScoinGameSDK sdk) {
        return new CheckUpdateListener(sdk);
    }

    public static Response.ErrorListener createSessionErrorListener(ScoinGameSDK sdk) {
        return new CheckUpdateErrorListener(sdk);
    }

    public static boolean isFirstLaunchToday(ScoinGameSDK sdk) {
        return sdk.isFirstLaunchToday();
    }

    /**
     * Returns false when the daily popup is disabled, when the stored date cannot be parsed, when
     * that date lies after now, or when the shown flag is already set. Otherwise it sets the flag,
     * stores today's date and returns true. A stored date of tomorrow parses to tomorrow's
     * midnight, later than now, so the result is false. This method only ever sets the shown flag
     * to true.
     */
    private boolean isFirstLaunchToday() {
        boolean result = false;
        Date lastShown;
        Date date = new Date();
        String DATE_FORMAT = "dd-MM-yyyy";
        // Day-month-year text in the default locale, both for storing and for parsing the date
        // back.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

        String newDate = dateFormat.format(date);
        // Today's date is the default, used when nothing has been stored yet.
        String oldDate = sessionManager.getLastShownDate(newDate);
        boolean hasShow = sessionManager.isShownToday();
        if (sessionManager.isDailyPopupDisabled()) {
            return result;
        }
        try {

            lastShown = dateFormat.parse(oldDate);
            // The parsed stored date is midnight of that day, so one stored earlier today still
            // passes this check.
            if (date.compareTo(lastShown) < 0) {
                return result;
            }

            if (hasShow) {
                return result;
            } else {
                sessionManager.setShownToday(true);

            }
            sessionManager.setLastShownDate(newDate);
            return true;
        } catch (Exception e1) {
            return result;

        }


    }

    /**
     * The dialog listener receives the update info, so its click handler can act on that update.
     */
    public static void showUpdateDialog(ScoinGameSDK sdk, UpdateInfo ui) {
        String message = "Có cập nhật phiên bản mới";
        DialogHelper.showConfirmDialog(sdk.activity, "Thông báo",
                message, new UpdateDialogClickListener(sdk, ui));
    }

    /**
     * Logs a click event. Without a token the device check runs instead of opening FloatActivity,
     * and the caller's click is used up by it.
     */
    @Override
    public void onClick(FloatButton view) {
        String token = sessionManager.getToken();

        EventLogger.logEvent("FLOAT_BUTTON", "CLICK", "");
        if (TextUtils.isEmpty(token)) {
            apiClient.checkDevice(createLoginSuccessListener(), createLoginErrorListener());
            return;
        } else {
            Intent intent = new Intent(activity, FloatActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Enabling always tears down any current button and builds a new one with the plain
     * addSDKButton; disabling removes the button only when both it and the window manager exist.
     * Failures from removeView are ignored in both cases.
     */
    public static void setFloatButtonEnabled(ScoinGameSDK sdk, boolean enabled) {

        sdk.floatButtonEnabled = enabled;
        if (sdk.floatButtonEnabled) {

            if (sdk.floatButton != null && sdk.windowManager != null)
                try {
                    sdk.windowManager.removeView(sdk.floatButton);
                } catch (Exception e) {
                }

            // Both fields are cleared before the rebuild, so addSDKButton starts from fresh
            // values.
            sdk.floatButton = null;
            sdk.windowManager = null;
            sdk.addSDKButton();
        } else {

            if (sdk.floatButton != null && sdk.windowManager != null) {
                try {
                    sdk.windowManager.removeView(sdk.floatButton);
                } catch (Exception e) {

                }
                sdk.floatButton = null;
                sdk.windowManager = null;
            }
        }
    }

    /**
     * Does nothing for a null user. Otherwise it inflates the message layout, fills in the user
     * name through the welcome format string, and queues it on the shared ToastManager so it shows
     * in turn with other queued toasts.
     */
    public void showWelcomMessage(ScoinSession user, Activity activity) {
        if (user != null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View messageView = inflater.inflate(R.layout.login_msg, null);
            TextView tv = (TextView) messageView
                    .findViewById(R.id.message);
            tv.setText(String.format(activity.getString(R.string.welcome_back_msg), user.userName));
            MessageToast toast = new MessageToast(activity, messageView);
            ToastManager manager = ToastManager.getInstance();
            manager.queue.add(toast);
            manager.show();
        }
    }

    /**
     * Starts the install of the downloaded file, removes the floating button so no window outlives
     * the activity, then finishes the activity.
     */
    @Override
    public void onDownloadComplete(String apk) {
        AppUtils.installApk(activity, apk);
        // remove float button
        if (this.floatButton != null && this.windowManager != null) {
            try {
                windowManager.removeView(this.floatButton);
            } catch (Exception e) {
            }
            this.floatButton = null;
            this.windowManager = null;
        }
        activity.finish();
    }

    @Override
    public void onDownloadError() {
        DialogHelper.showMessage(activity, "Lỗi tải bản cập nhật");
    }

    /**
     * Does nothing; of the button's events, this class acts only on onClick.
     */
    @Override
    public void onTouch(FloatButton view) {

    }

    @Override
    public void onDragging(FloatButton view) {
    }

    @Override
    public void onStopDrag(FloatButton view) {

    }

    /**
     * Has no body, so it does nothing.
     */
    public void onDestoryView(FloatButton view) {
    }

    /**
     * Passes the session user as a Parcelable extra, so ScoinSession must be Parcelable.
     */
    public static void startUpdatePhone(ScoinGameSDK sdk, ScoinSession user) {
        Intent intent = new Intent(sdk.activity, UpdatePhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.valraren.gamesdk.user", user);
        intent.putExtras(bundle);
        sdk.activity.startActivity(intent);
    }

    /**
     * Removes the floating button when it exists. Repeat calls do nothing, because both fields are
     * null after the first one.
     */
    public void end() {
        if (this.floatButton != null && this.windowManager != null) {
            try {
                windowManager.removeView(this.floatButton);
            } catch (Exception e) {
            }
            this.floatButton = null;
            this.windowManager = null;
        }
    }

    /**
     * Registers with GCM when no registration id is stored for the current app version.
     */
    public static void registerGcm(ScoinGameSDK sdk, String userName, String userId) {

        // Without Play Services only a log line is written and nothing is registered.
        if (AppUtils.checkPlayServices(sdk.activity)) {
            sdk.gcm = GoogleCloudMessaging.getInstance(sdk.activity);
            String validRegId;
            // validRegId holds the still-valid registration id, or an empty string when
            // registering again is needed.
            validRegId = "";
            // Overwrites the regId field with the stored value before checking it.
            sdk.regId = sdk.sessionManager.getRegId();
            if (TextUtils.isEmpty(sdk.regId)) {
                Log.i(sdk.tag, "Registration not found.");
                validRegId = "";
            } else {

                int registeredVersion = sdk.sessionManager.getAppVersion();
                int currentVersion = AppUtils.getAppVersion(sdk.activity);
                // A stored id from another app version counts as invalid: if it was saved under
                // version 12 and the app is now 13, registration runs again.
                if (registeredVersion != currentVersion) {
                    Log.i(sdk.tag, "App version changed.");
                    validRegId = "";
                } else {
                    validRegId = sdk.regId;

                }

            }

            // A stored, current id means no task runs here, and the device token is not sent
            // again.
            if (TextUtils.isEmpty(validRegId)) {
                // Registration runs off the main thread. The task passes userName and userId
                // in that order.
                new GcmRegisterTask(sdk).execute(new String[]{userName, userId});
            }
        } else {
            Log.i(sdk.tag, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Sends the push id with the user's name and id to the server, using the GCM response
     * listeners.
     */
    public static void sendDeviceToken(ScoinGameSDK sdk, String regId, String userName, String userId) {
        sdk.apiClient.registerDevice(regId, userName, userId,
                new RegisterGcmListener(sdk),
                new RegisterGcmErrorListener(sdk));

    }

    /**
     * Stores the app version with the id, which is how registerGcm later spots an upgrade and
     * registers again.
     */
    public static void storeRegistrationId(ScoinGameSDK sdk, Context context, String regId) {

        int appVersion = AppUtils.getAppVersion(context);

        Log.i(sdk.tag, "Saving regId on app version " + appVersion);
        sdk.sessionManager.setAppVersion(appVersion);
        sdk.sessionManager.setRegId(regId);

    }

    /**
     * Does nothing for a null button. The badge view is built once, attached to the first button's
     * icon and given the red color resource, and later buttons, even after a rebuild, reuse that
     * same badge view. Counts above zero reach BadgeUpdater 400 ms later through a Handler, which
     * needs a Looper on the calling thread.
     */
    public static void showBadge(ScoinGameSDK sdk, int num, FloatButton button, Context context) {

        if (button != null) {
            if (badgeView == null) {
                badgeView = new BadgeView(context, button.iconView);
                badgeView.setBadgeBackgroundColor(context.getResources().getColor(R.color.red));

                badgeView.setBadgePosition(2);
            }
            button.setBadgeView(badgeView);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
                alpha.setDuration(0); // Make animation instant
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                badgeView.startAnimation(alpha);

            } else
                badgeView.setAlpha(0.5f); // the same half opacity as the animation above, however often it runs

            // 5 dp horizontal and 1 dp vertical margin, converted to pixels.
            int marginX = AppUtils.dpToPx(context, 5);
            int marginY = AppUtils.dpToPx(context, 1);
            badgeView.setBadgeMargin(marginX, marginY);
            if (num > 0)
                new Handler().postDelayed(new BadgeUpdater(sdk, num), 400);
        }
    }

    /**
     * Builds the notification response pair.
     */
    public static Response.Listener createBalanceSuccessListener(ScoinGameSDK sdk) {
        return new NotificationListener(sdk);
    }

    public static Response.ErrorListener createBalanceErrorListener(ScoinGameSDK sdk) {
        return new GetNotificationErrorListener(sdk);
    }

    /**
     * Builds the referrer response pair.
     */
    public static Response.Listener createPaymentSuccessListener(ScoinGameSDK sdk) {
        return new SendReferrerListener(sdk);
    }

    public static Response.ErrorListener createPaymentErrorListener(ScoinGameSDK sdk) {
        return new SendReferrerErrorListener(sdk);
    }

    /**
     * Returns an empty string before init; after it, the avatar URL built from the stored user id.
     */
    public String getAvatarLink() {
        String link = "";
        if (sessionManager == null || apiClient == null)
            return link;
        else
            return ScoinApiClient.getAvatarUrl(sessionManager.getUserId());
    }

    /**
     * Sends the stored token with the image URL. Before init, with no session manager or client, a
     * toast reports an invalid session instead.
     */
    public void uploadImage(String url, final OnUploadImageListener listener) {
        if (sessionManager != null && apiClient != null)
            apiClient.uploadImage(sessionManager.getToken(), url,
                    new UploadImageListener(this, listener), new UploadImageErrorListener(this, listener));
        else {
            Toast.makeText(activity, activity.getString(R.string.invalid_session), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like getGameRating, this sends a fresh game-config request, but only once the session
     * manager and client exist; otherwise the same invalid-session toast is shown.
     */
    public void getGameState(final OnGetGameStateListener listener) {
        if (sessionManager != null && apiClient != null)
            apiClient.getGameConfig(new GetConfigListener2(this, listener),
                    new GetConfigErrorListener2(this, listener));
        else {
            Toast.makeText(activity, activity.getString(R.string.invalid_session), Toast.LENGTH_SHORT).show();
        }
    }


}
