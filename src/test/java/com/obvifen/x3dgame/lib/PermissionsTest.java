/*
 * Walks the runtime-permission flow that starting the game triggers. A ConfirmDialog explains each
 * permission and confirming requests it. onRequestPermissionsResult then either marks the key "NO"
 * and moves on to the next permission or, on denial, shows a ConfirmDialog again or a ChoiceDialog
 * that can lead to the app's settings page. State lives in preferences read and written through
 * AskForPermissions, plus the static ChoiceDialog.resumeFromChoiceDialog flag. Dialogs are taken
 * from the application's next started activity and built from that intent, so tests drain or clear
 * that queue before checking that nothing was started.
 */
package com.obvifen.x3dgame.lib;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obvifen.x3dgame.GameTest;
import com.obvifen.x3dgame.X3DGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * resumeFromChoiceDialog is static and one test leaves it true, so it is cleared before every
     * test.
     */
    @Before
    public void notBackFromChoiceDialog() {
        ChoiceDialog.resumeFromChoiceDialog = false;
    }

    private String text(android.app.Activity screen, String id) {
        // Looks the view up by resource name through GameTest.res and returns its text as a
        // String.
        return ((TextView) screen.findViewById(GameTest.res(id, "id"))).getText().toString();
    }

    private String string(String name) {
        return app.getString(GameTest.res(name, "string"));
    }

    /**
     * Fails unless the next activity the application started has the expected class, then creates,
     * starts and resumes it from that same intent so its extras decide what it shows.
     */
    private <T extends android.app.Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void confirmDialogAsksAndTheResultChainsOn() {
        // Starting the game alone queues the phone-state ConfirmDialog as the first question.
        X3DGameActivity activity = GameTest.start();
        ConfirmDialog confirm = open(ConfirmDialog.class);
        assertEquals(string("phone_state_permission_title"), text(confirm, "x3d_textbox_title"));
        assertEquals(string("phone_state_permission_desc"), text(confirm, "x3d_textbox_content"));
        confirm.findViewById(GameTest.res("x3d_confirm_btn", "id")).performClick();
        assertTrue(confirm.isFinishing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // READ_PHONE_STATE is requested on its own under code 13.
        assertEquals(13, request.requestCode);
        assertArrayEquals(new String[] {READ_PHONE_STATE}, request.requestedPermissions);

        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // 0 is PERMISSION_GRANTED; a granted result marks phone_state NO and goes straight on to
        // the external-storage dialog.
        activity.onRequestPermissionsResult(13, request.requestedPermissions, new int[] {0});
        assertEquals("NO", AskForPermissions.readPreferences(app, "phone_state"));
        assertEquals(string("external_storage_permission_title"), text(open(ConfirmDialog.class), "x3d_textbox_title"));
    }

    @Test
    public void heldOrSwitchedOffPermissionsChainStraightThrough() {
        // Every other permission is already held and phone_state is switched off, so the chain
        // runs to its end without a dialog and all six keys end up NO.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, GET_ACCOUNTS, CAMERA, RECORD_AUDIO);
        AskForPermissions.setPreferenceStatus(app, "phone_state", false);
        GameTest.start();
        assertNull(shadowOf(app).getNextStartedActivity());
        for (String key : new String[] {"phone_state", "write_storage", "read_storage", "account", "camera", "record"}) {
            assertEquals(key, "NO", AskForPermissions.readPreferences(app, key));
        }
    }

    @Test
    public void denialAsksAgainOrOpensTheChoiceDialog() {
        X3DGameActivity activity = GameTest.start();
        // Drains the phone-state dialog queued at start.
        shadowOf(app).getNextStartedActivity();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        // -1 is PERMISSION_DENIED; with a rationale due, the user is asked again through a
        // ConfirmDialog whose texts are fixed English strings.
        activity.onRequestPermissionsResult(13, new String[] {READ_PHONE_STATE}, new int[] {-1});
        ConfirmDialog again = open(ConfirmDialog.class);
        assertEquals("Sorry", text(again, "x3d_textbox_title"));
        assertEquals("To continue, please grant corresponding permissions", text(again, "x3d_textbox_content"));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        // With no rationale due, a ChoiceDialog opens instead, and its x3d_sign_layout row is
        // hidden at this point.
        activity.onRequestPermissionsResult(13, new String[] {READ_PHONE_STATE}, new int[] {-1});
        ChoiceDialog choice = open(ChoiceDialog.class);
        assertEquals(string("permissions_alert_message"), text(choice, "x3d_single_textbox"));
        assertEquals(View.GONE, choice.findViewById(GameTest.res("x3d_sign_layout", "id")).getVisibility());

        // With count_items at 0, the same denial shows that row.
        AskForPermissions.writePreferences(app, "count_items", "0");
        activity.onRequestPermissionsResult(13, new String[] {READ_PHONE_STATE}, new int[] {-1});
        choice = open(ChoiceDialog.class);
        assertEquals(View.VISIBLE, choice.findViewById(GameTest.res("x3d_sign_layout", "id")).getVisibility());
        View sign = choice.findViewById(GameTest.res("x3d_choice_sign", "id"));
        // Each click toggles the sign's background between the selected and normal drawables, so
        // three clicks leave it selected before agreeing.
        sign.performClick();
        assertEquals(GameTest.res("x3d_sign_selected", "drawable"), shadowOf(sign.getBackground()).getCreatedFromResId());
        sign.performClick();
        assertEquals(GameTest.res("x3d_sign_normal", "drawable"), shadowOf(sign.getBackground()).getCreatedFromResId());
        sign.performClick();
        // Agreeing here marks all_items NO, sets resumeFromChoiceDialog and opens this package's
        // application-details settings page.
        choice.findViewById(GameTest.res("x3d_agree_btn", "id")).performClick();
        assertEquals("NO", AskForPermissions.readPreferences(app, "all_items"));
        assertTrue(ChoiceDialog.resumeFromChoiceDialog);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Once all_items is NO, a further denial starts nothing.
        activity.onRequestPermissionsResult(13, new String[] {READ_PHONE_STATE}, new int[] {-1});
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void singlePermissionCodesEndWherePermissionCallbackSays() {
        X3DGameActivity activity = GameTest.start();
        shadowOf(app).getNextStartedActivity();
        // Columns: request code, permission, key marked NO on grant, status key switched back on,
        // string shown in the ChoiceDialog, and the expected visibility of the sign row.
        Object[][] cases = {
                {2, CAMERA, "camera", "camera", "camera_permission", View.VISIBLE},
                {3, RECORD_AUDIO, "record", "record_audio", "record_permission", View.VISIBLE},
                {4, WRITE_EXTERNAL_STORAGE, "write_storage", "external_storage", "external_storage_permission", View.GONE},
                {5, READ_EXTERNAL_STORAGE, "read_storage", "external_storage", "external_storage_permission", View.VISIBLE}};
        for (Object[] c : cases) {
            String[] permission = {(String) c[1]};
            activity.onRequestPermissionsResult((Integer) c[0], permission, new int[] {0});
            assertEquals("NO", AskForPermissions.readPreferences(app, (String) c[2]));
            // The status key is switched back on before denying, so that the denial is answered
            // with a ChoiceDialog.
            AskForPermissions.setPreferenceStatus(app, (String) c[3], true);
            activity.onRequestPermissionsResult((Integer) c[0], permission, new int[] {-1});
            ChoiceDialog choice = open(ChoiceDialog.class);
            assertEquals(string((String) c[4]), text(choice, "x3d_single_textbox"));
            assertEquals(c[5], choice.findViewById(GameTest.res("x3d_sign_layout", "id")).getVisibility());
            // With a rationale due, a denial for these codes starts nothing, unlike code 13, which
            // asks again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale((String) c[1], true);
            activity.onRequestPermissionsResult((Integer) c[0], permission, new int[] {-1});
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void firstGalleryCameraAndMicrophoneUseAsksOnce() {
        X3DGameActivity activity = GameTest.start();
        shadowOf(app).getNextStartedActivity();
        // On first use each helper returns false and opens the matching ConfirmDialog.
        assertFalse(ImagePickerHelper.openPhotoLibrary());
        assertEquals(string("external_storage_permission_title"), text(open(ConfirmDialog.class), "x3d_textbox_title"));
        assertFalse(ImagePickerHelper.openCamera());
        assertEquals(string("camera_permission_title"), text(open(ConfirmDialog.class), "x3d_textbox_title"));
        assertFalse(SoundRecorderHelper.startRecord(app.getFilesDir().getPath()));
        ConfirmDialog record = open(ConfirmDialog.class);
        assertEquals(string("record_permission_title"), text(record, "x3d_textbox_title"));
        record.findViewById(GameTest.res("x3d_confirm_btn", "id")).performClick();
        // Confirming the record dialog requests the permission under code 3.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drops anything queued, so the final check sees only what the second attempts start.
        shadowOf(app).clearNextStartedActivities();
        // Asked once already and no rationale due: the user chose not to be asked again.
        assertFalse(ImagePickerHelper.openCamera() || SoundRecorderHelper.startRecord(app.getFilesDir().getPath()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelOnAChoiceDialogStartedFromTheApplicationEndsTheGame() {
        // Called with the application context rather than an activity, so the ChoiceDialog is
        // started from the application.
        AskForPermissions.permissionDenied(app, "all_items", "x");
        ChoiceDialog choice = open(ChoiceDialog.class);
        // Turns System.exit into a SecurityException carrying the status; checkPermission allows
        // everything else, including removing this manager in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            View cancel = choice.findViewById(GameTest.res("x3d_cancel_btn", "id"));
            // Cancel finishes the dialog and exits with status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class, cancel::performClick).getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(choice.isFinishing());
    }

    @Test
    public void countItemsCountsDownToZeroAndLeavesOtherValues() {
        X3DGameActivity activity = GameTest.start();
        // Starting the game leaves count_items at 5.
        assertEquals("5", AskForPermissions.readPreferences(app, "count_items"));
        // Each later init lowers it by one until it reaches 0, where it stays.
        for (String expected : new String[] {"4", "3", "2", "1", "0", "0"}) {
            AskForPermissions.init(activity);
            assertEquals(expected, AskForPermissions.readPreferences(app, "count_items"));
        }
        // A non-numeric value is left as it is.
        AskForPermissions.writePreferences(app, "count_items", "many");
        AskForPermissions.init(activity);
        assertEquals("many", AskForPermissions.readPreferences(app, "count_items"));
    }
}
