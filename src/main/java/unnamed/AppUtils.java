/*
 * Stateless static helpers used across the SDK; the only shared value is rootDir, a path computed
 * once when the class loads. The file helpers work in the app's private storage. The device,
 * version, permission and account helpers wrap Android framework calls. loadResizedImage turns a
 * content URI into a downscaled JPEG byte array.
 */
package unnamed;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.facebook.FacebookSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Static helpers of the SDK: app files, device and version, accounts, images. */
public final class AppUtils {
    /** The SDK's folder on external storage, ending with a separator. */
    public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Scoin" + File.separator;

    /**
     * Writes the text as UTF-8, replacing any existing file of that name; failures are only
     * logged, so the caller cannot tell that a write failed.
     */
    public static void saveToFile(String content, String fileName, Context context) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFromFile(String fileName, Context context) {
        // Reads the whole private file back as UTF-8, matching saveToFile's encoding; a missing
        // file lands in the catch and yields the empty string.
        try (FileInputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The app's version code. */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always exists while it runs, so this is rethrown unchecked
            // rather than returned as a value.
            throw new RuntimeException(e);
        }
    }

    /** Whether Google Play services is installed on the device. */
    public static boolean checkPlayServices(Activity activity) {
        try {
            // Only looks the package up, which tells whether it is installed, not whether it is
            // enabled or up to date.
            activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds rather than truncates: 10dp at density 1.5 gives 15 px, and 3dp at 1.5 gives 4.5,
        // which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** True when GET_ACCOUNTS is granted; otherwise asks for it with request code 108. */
    public static boolean checkAccountsPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Returns false without waiting; the answer arrives later in the activity's
        // onRequestPermissionsResult, so callers must continue from there.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, 108);
        return false;
    }

    /** The device's Google accounts. */
    public static Account[] getAccounts(AccountManager accountManager) {
        return accountManager.getAccountsByType("com.google");
    }

    public static String[] getAccountNames(Account[] accounts) {
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        return names;
    }

    public static void prepareFacebookLogin(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    /** Hides all but the last 3 characters. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() <= 3) {
            return phone;
        }
        // Example: "12345" has length 5, so the first 2 characters become "**" and the result is
        // "**345"; null, or a string of 3 characters or fewer, comes back unchanged.
        int visible = phone.length() - 3;
        return phone.substring(0, visible).replaceAll(".", "*") + phone.substring(visible);
    }

    public static String newFileName() {
        // Timestamped to the second in a fixed US locale so the digits are ASCII; two calls within
        // the same second give the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /** The image as JPEG, scaled down to fit width x height; null when it is not an image. */
    public static byte[] loadResizedImage(Context context, Uri uri, int width, int height) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            return null;
        }
        // The scale is capped at 1, so small images are never enlarged. Fitting 2000x1000 into
        // 500x500 gives min(0.25, 0.5) = 0.25, which makes 500x250.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        // Math.max keeps each side at least one pixel, since a very thin image could otherwise
        // round to zero, which createScaledBitmap rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90, so any transparency in the source is lost.
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
