/*
 * In the background, copies the URL's bytes into update.apk under the app's external files folder,
 * overwriting any earlier copy. Then, on the main thread, it calls sdk with the saved path or with
 * an error. sdk must be set before the task completes.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads the update APK into the app's external files and tells sdk the saved path, or the failure. */
public class ApkDownloadTask extends AsyncTask<String, Void, String> {
    public UpdateDownloadListener sdk;
    private final Context context;

    public ApkDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... urls) {
        File apk = new File(context.getExternalFilesDir(null), "update.apk");
        // Only the first URL is used, and both streams are closed on every exit.
        try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return apk.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // A null path is the failure signal that onPostExecute checks.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String apkPath) {
        if (apkPath != null) {
            sdk.onDownloadComplete(apkPath);
        } else {
            sdk.onDownloadError();
        }
    }
}
