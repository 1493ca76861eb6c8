/*
 * Tests the user info screens and the open-id removal flow after a device login. Each test logs in
 * through ScoinTest and edits the server's User record directly. It opens UserInfoActivity from
 * the intent showUserInfo started and works with its first fragment. Because edits show only after
 * a profile load, helpers count /api/user/info calls to know when a reload has landed. Taps are
 * judged by the next started activity, the latest dialog or the latest toast.
 */
package unnamed;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.HurlStack;
import com.facebook.GraphRequest;
import com.android.volley.toolbox.Volley;
import com.valraren.gamesdk.AddIDActivity;
import com.valraren.gamesdk.AddPhoneActivity;
import com.valraren.gamesdk.AdvanceSecurityActivity;
import com.valraren.gamesdk.CreateAccB4RemoveOpenIdAccActivity;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.RemoveOpenIdAccActivity;
import com.valraren.gamesdk.ScoinTest;
import com.valraren.gamesdk.UpdatePassActivity;
import com.valraren.gamesdk.UpdatePhoneActivity;
import com.valraren.gamesdk.UserInfoActivity;
import com.valraren.gamesdk.core.ScoinGameSDK;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import standin.ScoinApiServer;

/** The user info screens and the open-id removal flow, after a login by device against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest {
    private final ScoinTest scoin = new ScoinTest();
    /**
     * The server's record for the logged-in user. Fields set on it are returned by the next
     * profile load.
     */
    private ScoinApiServer.User user;
    private UserInfoActivity activity;
    private UserInfoFragment f;

    /**
     * Stops the server and unregisters the fragment from the EventBus.
     */
    @After
    public void stop() {
        scoin.stop();
        if (f != null) {
            // The default EventBus lives for the whole process, so a registered fragment would
            // outlive its test.
            EventBus.getDefault().unregister(f);
        }
    }

    /**
     * Starts with storage granted so the login by device runs, and waits for it to finish.
     */
    private void login() throws Exception {
        scoin.start(true);
        ScoinTest.await("ExampleHost", "logged in as ");
        user = scoin.server.users.values().iterator().next();
    }

    /** Opens the user info screen as showUserInfo starts it and waits for the profile. */
    private void open() throws Exception {
        // Both the screen and its profile load come from this call; waiting for the avatar request
        // and then settling lets the profile fill the fields.
        ScoinGameSDK.getInstance().showUserInfo();
        activity = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(scoin.host).getNextStartedActivity()).setup().get();
        f = (UserInfoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        scoin.awaitRequest("/avatar/" + user.id);
        ScoinTest.settle();
    }

    /**
     * Expects exactly one more profile load than before the refresh.
     */
    private void reload() throws Exception {
        long loads = infoLoads() + 1;
        f.refreshUserInfo();
        awaitLoads(loads);
    }

    /** Waits until the profile has been asked for the given number of times, and lets the answers in. */
    private void awaitLoads(long loads) throws Exception {
        // Polls up to 40 settles and then settles once more so the answer is applied. The exact
        // assertion makes an extra load fail as well as a missing one.
        for (int i = 0; i < 40 && infoLoads() < loads; i++) {
            ScoinTest.settle();
        }
        ScoinTest.settle();
        assertEquals(loads, infoLoads());
    }

    /**
     * Returns null when the tap opened no screen, which tests use to show that a tap was blocked.
     */
    private Intent tap(View view) {
        view.performClick();
        return shadowOf((FragmentActivity) view.getContext()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Presses the dialog's positive button, runs the queued work, and returns the screen that the
     * button opened, if any.
     */
    private Intent confirm() {
        dialog().getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private long infoLoads() {
        return scoin.server.requests.stream().filter(call -> call.path.equals("/api/user/info")).count();
    }

    /** Answers the Google account picker and token for "lan@gmail.com", and sends googleapis.com requests to the stand-in. */
    private void googleAccount() throws Exception {
        // Adds the account, its token for the requested OAuth scopes, and a profile under that
        // token. It then replaces the shared Volley queue with one whose HurlStack rewrites
        // googleapis.com URLs to the server's base.
        Account account = new Account("lan@gmail.com", "com.google");
        shadowOf(AccountManager.get(scoin.app)).addAccount(account);
        AccountManager.get(scoin.app).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me"
                + " https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile", "gg-token");
        scoin.server.googleProfiles.put("gg-token", new JSONObject().put("id", "g1").put("email", account.name).put("name", "Lan G"));
        // The base comes from the property ScoinTest.start set, so this must run after start.
        String base = System.getProperty("scoin.api.url");
        // The old queue is stopped before the static field is replaced.
        RequestQueueHolder.getQueue().stop();
        ReflectionHelpers.setStaticField(RequestQueueHolder.class, "queue",
                Volley.newRequestQueue(scoin.app, new HurlStack(url -> url.replace("https://www.googleapis.com", base))));
    }

    /** Grants GET_ACCOUNTS asked with code 108 and picks the first account. */
    private void grantAccountsAndPick(FragmentActivity screen) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Only the low bits are compared, because a request made from a support fragment carries
        // the fragment's index in its upper bits.
        assertEquals(108, asked.requestCode & 0xff);
        assertArrayEquals(new String[] {GET_ACCOUNTS}, asked.requestedPermissions);
        shadowOf(scoin.app).grantPermissions(GET_ACCOUNTS);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        // With the permission granted, the account picker opens and its first entry is chosen.
        shadowOf(dialog()).clickOnItem(0);
    }

    /** Signs in to Facebook from the screen while Graph is offline, and checks the maintenance message shows. */
    private void graphOffline(FragmentActivity screen, Runnable signIn) {
        GraphRequest.offline = true;
        signIn.run();
        // The next result-bearing start is the Facebook login. A result with only an id lets the
        // offline Graph call fail and show the maintenance message.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, RESULT_OK, new Intent().putExtra("id", "fb1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.maintain_error_message), message());
        GraphRequest.offline = false;
    }

    /**
     * Encodes a blank ARGB square of the given side as a PNG.
     */
    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void showUserInfoShowsTheProfileAndAvatar() throws Exception {
        login();
        // Set before open so the first profile load already carries a phone and a Facebook link.
        user.phone = "0912345678";
        user.fbId = "fb1";
        user.fbName = "Lan";
        open();
        UserInfoPagerAdapter tabs = (UserInfoPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertEquals(3, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof UserInfoFragment);
        assertEquals(user.name, f.usernameText.getText().toString());
        assertEquals("0912345678", f.phoneField.getText().toString());
        // The phone is filled, so its field shows the pencil. The id and Google fields are empty
        // and show the next arrow, and the linked Facebook field shows the close icon.
        assertEquals(R.drawable.ic_pencil, f.phoneField.actionIcon);
        assertEquals(R.drawable.ic_next, f.idField.actionIcon);
        assertEquals(R.drawable.ic_next, f.ggField.actionIcon);
        assertEquals("Lan", f.fbField.getText().toString());
        assertEquals(R.drawable.ic_close_x, f.fbField.actionIcon);
        // The shown avatar is the bitmap served for /avatar/<id>, 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) f.avatarView.getDrawable()).getBitmap().getWidth());
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inReviewShowsAToastInstead() throws Exception {
        // The config change is made after start but before the permission answer, so the config
        // load that follows the grant sees app_status InReview.
        scoin.start(false);
        scoin.server.config.put("app_status", "InReview");
        shadowOf(scoin.app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        scoin.host.onRequestPermissionsResult(1, new String[0], new int[] {0, 0});
        ScoinTest.await("ExampleHost", "logged in as ");
        // Drains whatever the login started, so the null check below sees only what showUserInfo
        // did.
        shadowOf(scoin.host).getNextStartedActivity();
        ScoinGameSDK.getInstance().showUserInfo();
        assertEquals("Account successfully verified !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scoin.host).getNextStartedActivity());
    }

    @Test
    public void fieldTapsOpenTheirScreens() throws Exception {
        login();
        user.phone = "0912345678";
        user.fbId = "fb1";
        user.fbName = "Lan";
        open();
        Intent phone = tap(f.phoneField);
        assertEquals(UpdatePhoneActivity.class.getName(), screen(phone));
        // The phone screen gets the whole UserInfo as a serialized extra.
        assertEquals("0912345678", ((UserInfo) phone.getSerializableExtra("com.valraren.gamesdk.user")).phone);
        UpdatePhoneActivity update = Robolectric.buildActivity(UpdatePhoneActivity.class, phone).setup().get();
        assertTrue(((TextView) update.findViewById(R.id.message)).getText().toString().contains("com.valraren.gamesdk.user: " + user.name + "\n"));
        // Closing the update screen must not log in again, so the host's log count stays the same.
        int logins = ShadowLog.getLogsForTag("ExampleHost").size();
        update.findViewById(R.id.btn_close).performClick();
        ScoinTest.settle();
        assertEquals(logins, ShadowLog.getLogsForTag("ExampleHost").size());
        assertEquals(UpdatePassActivity.class.getName(), screen(tap(f.passwordField)));
        Intent id = tap(f.idField);
        assertEquals(AddIDActivity.class.getName(), screen(id));
        // With no id number the id screen opens in add mode.
        assertFalse(id.getBooleanExtra("is_update_id", true));
        Intent security = tap(f.securityField);
        assertEquals(AdvanceSecurityActivity.class.getName(), screen(security));
        assertTrue(security.hasExtra("is_foreigner") && security.hasExtra("com.valraren.gamesdk.user"));
    }

    @Test
    public void fieldTapsFollowPhoneLinksAndLock() throws Exception {
        // An id number without a phone sends the phone tap to AddPhoneActivity with the PROFILE
        // update type. The id and security taps open dialogs instead of screens.
        login();
        user.idNumber = "012345678";
        open();
        Intent phone = tap(f.phoneField);
        assertEquals(AddPhoneActivity.class.getName(), screen(phone));
        assertEquals(UpdateType.PROFILE, phone.getSerializableExtra("com.valraren.gamesdk.update_type"));
        assertNull(tap(f.idField));
        assertTrue(message().startsWith("Cập nhật số điện thoại và tài khoản kết nối"));
        tap(f.securityField);
        assertEquals(activity.getString(R.string.dialog_lock_acc), message());

        // With a phone and a Google link the id tap opens the id screen in update mode.
        user.phone = "0912345678";
        user.ggId = "g1";
        user.ggName = "Lan G";
        reload();
        assertTrue(tap(f.idField).getBooleanExtra("is_update_id", false));

        // A locked account turns the password tap into a toast. The security tap asks to confirm
        // unlocking, and confirming opens AdvanceSecurityActivity.
        user.locked = true;
        reload();
        assertNull(tap(f.passwordField));
        assertEquals("Tài khoản đang bật chức năng khóa cập nhật thông tin", ShadowToast.getTextOfLatestToast());
        tap(f.securityField);
        assertEquals(activity.getString(R.string.confirm_unlock_acc), message());
        assertEquals(AdvanceSecurityActivity.class.getName(), screen(confirm()));
    }

    @Test
    public void facebookConnectsThroughTheLoginButtonAndReloads() throws Exception {
        login();
        open();
        // The first attempt runs with Graph offline. The second completes the link, after which
        // the profile reloads exactly once and the field shows the name with the close icon.
        graphOffline(activity, f.fbField::performClick);
        long loads = infoLoads();
        f.fbField.performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.standin.LOGIN", login.getAction());
        shadowOf(activity).receiveResult(login, RESULT_OK, new Intent().putExtra("id", "fb1").putExtra("name", "Lan").putExtra("email", "lan@mail.vn"));
        awaitLoads(loads + 1);
        assertEquals("fb1", user.fbId);
        assertEquals("Kết nối tài khoản Facebook thành công", ShadowToast.getTextOfLatestToast());
        assertEquals("Lan", f.fbField.getText().toString());
        assertEquals(R.drawable.ic_close_x, f.fbField.actionIcon);
    }

    @Test
    public void googleConnectsThroughPermissionPickerAndToken() throws Exception {
        login();
        open();
        // The account exists but has no token or profile yet, so the first attempt logs
        // LOGIN_GG_API CONNECTION_ERROR and closes the progress dialog.
        shadowOf(AccountManager.get(scoin.app)).addAccount(new Account("lan@gmail.com", "com.google"));
        f.ggField.performClick();
        grantAccountsAndPick(activity);
        ScoinTest.await("EventLogger", scoin.app.getPackageName() + " event LOGIN_GG_API CONNECTION_ERROR");
        assertFalse(f.progressDialog.isShowing());
        googleAccount();
        long loads = infoLoads();
        // The permission was granted in the first attempt, so this tap goes straight to the
        // picker.
        f.ggField.performClick();
        shadowOf(dialog()).clickOnItem(0);
        awaitLoads(loads + 1);
        assertEquals("g1", user.ggId);
        assertEquals("lan@gmail.com", user.ggEmail);
        assertEquals("Kết nối tài khoản Google thành công", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedAccountsPermissionIsAskedAgainAndOpensThePicker() throws Exception {
        login();
        open();
        shadowOf(AccountManager.get(scoin.app)).addAccount(new Account("lan@gmail.com", "com.google"));
        f.ggField.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A result of -1 is PERMISSION_DENIED, which brings up the permission notice.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        assertEquals("Xin vui lòng cấp quyền cho ứng dụng", message());
        // Confirming the notice asks again, with code 108 as it stands.
        confirm();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertEquals(108, again.requestCode);
        shadowOf(scoin.app).grantPermissions(GET_ACCOUNTS);
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[] {0});
        // Once granted, the picker dialog lists the device's Google account.
        assertEquals(activity.getString(R.string.title_gg_dialog), shadowOf(dialog()).getTitle().toString());
        assertEquals("lan@gmail.com", shadowOf(dialog()).getItems()[0].toString());
    }

    @Test
    public void removingALinkNoticesOrConfirms() throws Exception {
        login();
        user.fbId = "fb1";
        user.fbName = "Lan";
        open();
        // With Facebook the only link, the tap shows a notice naming Lan with three StyleSpans
        // rather than a removal confirmation.
        f.fbField.performClick();
        CharSequence notice = shadowOf(dialog()).getMessage();
        assertTrue(notice.toString().contains("bằng: Lan, vui lòng"));
        assertEquals(3, ((Spanned) notice).getSpans(0, notice.length(), StyleSpan.class).length);

        // With Google also linked but no password, confirming the removal leads to
        // CreateAccB4RemoveOpenIdAccActivity for FACEBOOK.
        user.ggId = "g1";
        user.ggName = "Lan G";
        reload();
        f.fbField.performClick();
        assertEquals(activity.getString(R.string.confirm_remove_fb_acc), message());
        Intent create = confirm();
        assertEquals(CreateAccB4RemoveOpenIdAccActivity.class.getName(), screen(create));
        assertEquals(AccountType.FACEBOOK, create.getSerializableExtra("com.valraren.openid.acc.type"));

        // Once a password exists, removing Google leads straight to RemoveOpenIdAccActivity for
        // GOOGLE.
        user.password = "secret1";
        reload();
        f.ggField.performClick();
        assertEquals(activity.getString(R.string.confirm_remove_gg_acc), message());
        Intent remove = confirm();
        assertEquals(RemoveOpenIdAccActivity.class.getName(), screen(remove));
        assertEquals(AccountType.GOOGLE, remove.getSerializableExtra("com.valraren.openid.acc.type"));
    }

    @Test
    public void avatarTapUploadsThePickedImageResized() throws Exception {
        login();
        open();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering an activity for ACTION_IMAGE_CAPTURE makes a camera app available. The
        // chooser then offers it as an initial intent beside GET_CONTENT.
        shadowOf(scoin.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        f.avatarView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("com.example.camera", ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getPackage());

        Uri picked = Uri.parse("content://media/external/images/1");
        // A 1024-pixel PNG is returned for the picked URI. The upload arrives as 512 by 512, and
        // awaitLoads(2) counts the open's load plus the one after the upload.
        shadowOf(scoin.app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png(1024)));
        shadowOf(activity).receiveResult(chooser, RESULT_OK, new Intent().setData(picked));
        awaitLoads(2);
        Bitmap sent = BitmapFactory.decodeByteArray(user.avatar, 0, user.avatar.length);
        assertEquals(512, sent.getWidth());
        assertEquals(512, sent.getHeight());
        assertEquals(512, ((BitmapDrawable) f.avatarView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void avatarThatIsNoImageShowsTheError() throws Exception {
        login();
        open();
        f.avatarView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/file/2");
        // Bytes that do not decode as an image end in the error toast.
        shadowOf(scoin.app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream("text".getBytes()));
        shadowOf(activity).receiveResult(chooser, RESULT_OK, new Intent().setData(picked));
        assertEquals("Có lỗi xảy ra. Vui lòng thử lại sau !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileValidatorsCheckTheirFields() throws Exception {
        login();
        open();
        // The fragment's private validators are taken by reflection.
        FormValidator form = ReflectionHelpers.getField(f, "validators");
        // With the phone empty, "012345678" in the id field and "ab1" as the password, the fields
        // fail as required, email format and length respectively.
        f.idField.setText("012345678");
        f.passwordField.setText("ab1");
        assertFalse(form.validate());
        assertEquals("Vui lòng nhập thông tin", f.phoneField.getError().toString());
        assertEquals(activity.getString(R.string.validator_email), f.idField.getError().toString());
        assertEquals(activity.getString(R.string.validator_string_length), f.passwordField.getError().toString());
        // Seven letters pass the length check but fail the rule that asks for both letters and
        // digits.
        f.passwordField.setText("abcdefg");
        form.validate();
        assertEquals("Mật khẩu phải có cả chữ và số", f.passwordField.getError().toString());
        // Tapping the avatar clears the password error.
        f.avatarView.performClick();
        assertNull(f.passwordField.getError());
    }

    /** Opens the removal screen as the Facebook removal confirmation starts it. */
    private FragmentActivity removal(boolean foreigner, boolean google) throws Exception {
        // Every field is filled, so the account has a phone, an id number, a password and both
        // links. Confirming the chosen removal therefore opens RemoveOpenIdAccActivity.
        login();
        user.phone = "0912345678";
        user.idNumber = "012345678";
        user.foreigner = foreigner;
        user.password = "secret1";
        user.fbId = "fb1";
        user.fbName = "Lan";
        user.fbEmail = "lan@mail.vn";
        user.ggId = "g1";
        user.ggName = "Lan G";
        user.ggEmail = "lan@gmail.com";
        open();
        (google ? f.ggField : f.fbField).performClick();
        FragmentActivity screen = Robolectric.buildActivity(RemoveOpenIdAccActivity.class, confirm()).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RemoveOpenIdFragment);
        return screen;
    }

    /**
     * Types the id, picks the verification method when one is given (0 picks none), and presses
     * complete.
     */
    private void choose(FragmentActivity screen, String id, int method) {
        ((TextView) screen.findViewById(R.id.edt_new_id)).setText(id);
        if (method != 0) {
            screen.findViewById(method).performClick();
        }
        screen.findViewById(R.id.btn_complete).performClick();
    }

    @Test
    public void removalByFacebookUnlinksTheAccount() throws Exception {
        FragmentActivity screen = removal(false, false);
        // The first try runs with Graph offline. The second verifies with Facebook, after which
        // fbId is emptied, the profile reloads once and the screen finishes.
        graphOffline(screen, () -> choose(screen, "012345678", R.id.rd_facebook));
        long loads = infoLoads();
        choose(screen, "012345678", R.id.rd_facebook);
        Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(login, RESULT_OK, new Intent().putExtra("id", "fb1").putExtra("name", "Lan"));
        awaitLoads(loads + 1);
        assertEquals("", user.fbId);
        assertEquals("Hủy kết nối Facebook thành công", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removalByGoogleUnlinksTheAccount() throws Exception {
        // The Google queue is redirected before verifying. After the pick, ggId is emptied and the
        // screen finishes.
        FragmentActivity screen = removal(false, true);
        googleAccount();
        long loads = infoLoads();
        choose(screen, "012345678", R.id.rd_google);
        grantAccountsAndPick(screen);
        awaitLoads(loads + 1);
        assertEquals("", user.ggId);
        assertEquals("Hủy kết nối Google thành công", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removalChecksTheIdAndTheMethod() throws Exception {
        FragmentActivity screen = removal(false, false);
        // An empty id marks the field, and a missing method shows a toast.
        choose(screen, "", 0);
        assertEquals("Vui lòng nhập thông tin", ((TextView) screen.findViewById(R.id.edt_new_id)).getError().toString());
        choose(screen, "012345678", 0);
        assertEquals("Bạn phải chọn một hình thức xác nhận", ShadowToast.getTextOfLatestToast());
        // An id other than the stored one is refused with a toast.
        choose(screen, "999", R.id.rd_phone);
        assertEquals("Số chứng minh thư/ Hộ chiếu hiện tại không chính xác", ShadowToast.getTextOfLatestToast());
        // The right id with phone verification swaps in RemovePhoneNativeFragment for a user who
        // is not a foreigner.
        choose(screen, "012345678", R.id.rd_phone);
        ScoinTest.settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RemovePhoneNativeFragment);
    }

    @Test
    public void removalByPhoneForeignerOpensItsScreen() throws Exception {
        FragmentActivity screen = removal(true, false);
        // A foreigner gets RemovePhoneForeignerFragment instead.
        choose(screen, "012345678", R.id.rd_phone);
        ScoinTest.settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RemovePhoneForeignerFragment);
    }

    @Test
    public void deviceListShowsNameAndLoginTime() throws Exception {
        login();
        open();
        // The adapter binds a device's name and login time into the row's two TextViews, as given.
        DeviceItem phone = new DeviceItem();
        phone.name = "Galaxy A52";
        phone.loginTime = "08:15 02/08/2026";
        ListView list = new ListView(activity);
        DeviceListAdapter adapter = new DeviceListAdapter(activity, Arrays.asList(phone));
        list.setAdapter(adapter);
        View row = adapter.getView(0, null, list);
        assertEquals("Galaxy A52", ((TextView) row.findViewById(R.id.txt_device_name)).getText().toString());
        assertEquals("08:15 02/08/2026", ((TextView) row.findViewById(R.id.txt_login_time)).getText().toString());
    }
}
