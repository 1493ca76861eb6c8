/*
 * Opens the system gallery or camera from Unity and hands back the chosen image as a JPEG file
 * name in the sdcard cache directory. openPhotoLibrary and openCamera check runtime permissions on
 * API 23 and up, ask through AskForPermissions when allowed, and launch the picker only when every
 * needed permission is already granted, so a call that triggers a request returns false and must
 * be made again. onPickFinish takes the activity result for the two request codes, reads the
 * camera file or copies the gallery image, and sends ImagePicker_OnPickFinish to GameMain on every
 * path. init must supply an Activity first; resizeJpegImage separately downscales a saved JPEG.
 */
package com.obvifen.x3dgame.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImagePickerHelper {

    private static final String TAG = ImagePickerHelper.class.getName();

    /**
     * Request codes given to startActivityForResult; onPickFinish branches on them to tell a
     * camera result from a gallery result.
     */
    public static final int INTENT_TAKE_PICTURE = 1001;
    public static final int INTENT_GET_PHOTO = 1002;

    private static Context sContext = null;
    /**
     * Set on the UI thread when the camera intent is built and read back by onPickFinish to find
     * the photo.
     */
    private static String sTempFilePath = null;
    private static String sTempFileName = null;

    /**
     * True when at least one activity can handle an intent with just this action; openCamera uses
     * it to avoid launching an intent that nothing resolves.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Must be an Activity, since every picker path casts it to one.
     */
    public static void init(Context ctx) {
        sContext = ctx;
    }

    /**
     * Returns true only when the gallery launch was posted to the UI thread; below API 23 no check
     * is made and it always launches.
     */
    public static boolean openPhotoLibrary() {
        boolean result = false;

        // Starts as granted so that below API 23, where the checks are skipped, the picker opens
        // directly.
        int ret = PackageManager.PERMISSION_GRANTED;
        // The gallery flow needs WRITE and then READ storage permission. If any check fails, ret
        // is not PERMISSION_GRANTED and no picker is opened on this call.
        Log.e("openCamera", "openCamera:openCamera");

        if (Build.VERSION.SDK_INT >= 23) {
            ret = sContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.d("Permissions", "Check WRITE_EXTERNAL_STORAGE result: " + ret);

            if (ret != PackageManager.PERMISSION_GRANTED) {
                Log.d("Permissions", "WRITE_EXTERNAL_STORAGE is negative: start requiring");
                String permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // The request code is passed to AskForPermissions. It has to match the code the
                // permission result handler routes back.
                int callback = PermissionCallback.STORAGE_WRITE;

                // The request is made when the system says a rationale should be shown, or on the
                // first-ever request, whose preference key is still unset. After "don't ask again"
                // nothing is asked, and the method returns false either way.
                if (((Activity) sContext).shouldShowRequestPermissionRationale(permissionName)
                        || AskForPermissions.readPreferences(sContext, "write_storage").equals("")) {
                    Log.d("Permissions", "will start requiring " + permissionName);
                    AskForPermissions.checkPermissions(sContext,
                            permissionName, sContext.getString(X3DResUtil.getStringId(sContext, "external_storage_permission_title")),
                            sContext.getString(X3DResUtil.getStringId(sContext, "external_storage_permission_desc")),
                            callback, "write_storage");
                } else {
                    Log.e("Permissions", "will not start requiring " + permissionName + " since system said no");
                }
            }
        }

        // Runs only once WRITE is granted, so the two requests go one per call: first WRITE, then
        // READ on a later call.
        if (ret == PackageManager.PERMISSION_GRANTED && android.os.Build.VERSION.SDK_INT >= 23) {
            ret = sContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            Log.d("Permissions", "Check READ_EXTERNAL_STORAGE result: " + ret);

            if (ret != PackageManager.PERMISSION_GRANTED) {
                Log.d("Permissions", "READ_EXTERNAL_STORAGE is negative: start requiring");
                String permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
                int callback = PermissionCallback.STORAGE_READ;

                if (((Activity) sContext).shouldShowRequestPermissionRationale(permissionName)
                        || AskForPermissions.readPreferences(sContext, "read_storage").equals("")) {
                    Log.d("Permissions", "will start requiring " + permissionName);
                    AskForPermissions.checkPermissions(sContext,
                            permissionName, sContext.getString(X3DResUtil.getStringId(sContext, "external_storage_permission_title")),
                            sContext.getString(X3DResUtil.getStringId(sContext, "external_storage_permission_desc")),
                            callback, "read_storage");
                } else {
                    Log.e("Permissions", "will not start requiring " + permissionName + " since system said no");
                }
            }
        }

        if (ret == PackageManager.PERMISSION_GRANTED) {
            ((Activity) sContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    ((Activity) sContext).startActivityForResult(intent, INTENT_GET_PHOTO);
                }
            });
            result = true;
        }

        return result;
    }

    /**
     * Same permission pattern as openPhotoLibrary for CAMERA, then also returns false when the
     * device reports no camera or no app handles ACTION_IMAGE_CAPTURE.
     */
    public static boolean openCamera() {
        boolean result = false;

        int ret = PackageManager.PERMISSION_GRANTED;
        Log.e("openCamera", "openCamera:openCamera");

        if (Build.VERSION.SDK_INT >= 23) {
            ret = sContext.checkSelfPermission(Manifest.permission.CAMERA);
            Log.d("Permissions", "Check CAMERA result: " + ret);

            if (ret != PackageManager.PERMISSION_GRANTED) {
                Log.d("Permissions", "CAMERA is negative: start requiring");
                String permissionName = Manifest.permission.CAMERA;
                int callback = PermissionCallback.CAMERA;

                // As for storage: asked with a rationale due or on the first-ever request.
                if (((Activity) sContext).shouldShowRequestPermissionRationale(permissionName)
                        || AskForPermissions.readPreferences(sContext, "camera").equals("")) {
                    Log.d("Permissions", "will start requiring " + permissionName);
                    AskForPermissions.checkPermissions(sContext,
                            permissionName, sContext.getString(X3DResUtil.getStringId(sContext, "camera_permission_title")),
                            sContext.getString(X3DResUtil.getStringId(sContext, "camera_permission_desc")),
                            callback, "camera");
                } else {
                    Log.e("Permissions", "will not start requiring " + permissionName + " since system said no");
                }
            }
        }

        if (ret == PackageManager.PERMISSION_GRANTED) {
            PackageManager pm = sContext.getPackageManager() ;
            final boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) ;
            if (!hasCamera) {
                result = false;
                return result;
            }

            // Cleared before posting so a path from an earlier shot is not taken as this shot's
            // file until the UI-thread task sets new values.
            sTempFilePath = null;
            sTempFileName = null;
            if (sContext != null && isIntentAvailable(sContext, MediaStore.ACTION_IMAGE_CAPTURE)) {
                ((Activity) sContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Name uses whole seconds, imagepicker_<seconds>.jpg, so two shots within
                        // one second get the same file name.
                        long timestamp = System.currentTimeMillis() / 1000;
                        String tmp_file_name = String.format("imagepicker_%s.jpg", timestamp);
                        String tmp_file_path = Unity3DHelper.getSdcardCachePath() + File.separator + tmp_file_name;
                        Uri tmp_file_uri = Uri.fromFile(new File(tmp_file_path));
                        sTempFilePath = tmp_file_path;
                        sTempFileName = tmp_file_name;
                        Log.d("_____", "HELLO ->" + sTempFilePath + " " + sTempFileName);
                        // EXTRA_OUTPUT has the camera app write the photo into this file, which is
                        // why onPickFinish checks the file rather than the returned data.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmp_file_uri);
                        ((Activity) sContext).startActivityForResult(intent, INTENT_TAKE_PICTURE);
                    }
                });

                result = true;
            }
        }

        return result;
    }

    /**
     * Turns a picker result into a file name for Unity. A camera result is already on disk; a
     * gallery result is decoded and re-saved as a JPEG in the cache directory, so Unity always
     * receives a name in that one place.
     */
    public static void onPickFinish(int requestCode, int resultCode, Intent data) {
        String tmp_file_name = "";

        // request photo from camera or photo
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;

            // Only the file's existence is checked; its name, not its path, is passed on.
            if (requestCode == INTENT_TAKE_PICTURE) {
                if (sTempFilePath != null && sTempFileName != null) {
                    File f = new File(sTempFilePath);
                    if (f.exists()) {
                        tmp_file_name = sTempFileName;
                    } else {
                        Log.e(TAG, "file " + sTempFilePath + " does not exist");
                    }
                } else {
                    Log.e(TAG, "uri and file name is null");
                }
            } else if (requestCode == INTENT_GET_PHOTO) {
                // Only reached for a RESULT_OK gallery result, where data carries the picked
                // content Uri.
                Uri selectedImage = data.getData();
                try {
                    InputStream inputstream = sContext.getContentResolver().openInputStream(selectedImage);
                    // Running out of memory while decoding a large image is caught, leaving bitmap
                    // null and leading to the empty-name branch below.
                    try { bitmap = BitmapFactory.decodeStream(inputstream); } catch (OutOfMemoryError e) { e.printStackTrace(); }
                    inputstream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    long timestamp = System.currentTimeMillis() / 1000;
                    // Written at JPEG quality 100 whatever format the gallery item had, so Unity
                    // always gets a .jpg file.
                    tmp_file_name = String.format("imagepicker_%s.jpg", timestamp);
                    String tmp_file_path = Unity3DHelper.getSdcardCachePath() + File.separator + tmp_file_name;

                    Log.d("___", "HELLO -> onpickfinish ->" + tmp_file_path);
                    File tmp_file = new File(tmp_file_path);
                    try (BufferedOutputStream output_stream = new BufferedOutputStream(new FileOutputStream(tmp_file))) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output_stream);
                        output_stream.flush();
                        output_stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "onPickFinish bitmap is null!!!");
                }
            }
        } else {
            Log.e(TAG, "resultCode = " + resultCode);
        }

        Log.d("______", "HELLO ->" + tmp_file_name);
        // tmp_file_name stays empty on cancel, a missing camera file or an undecodable gallery
        // image, so an empty name tells Unity that no image came back.
        UnityPlayer.UnitySendMessage("GameMain", "ImagePicker_OnPickFinish", tmp_file_name);
    }

    /**
     * Decodes the source, fits it inside max_width by max_height keeping its aspect ratio, and
     * writes a JPEG at the given quality; returns false when decoding or scaling yields null.
     */
    public static boolean resizeJpegImage(String src_jpeg_file_path, String dest_jpeg_file_path, int max_width, int max_height, int quality) {
        boolean result = false;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(src_jpeg_file_path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            result = false;
            Log.d("__", "HELLO -> bitmap is null");
        } else {
            int src_width = bitmap.getWidth();
            int src_height = bitmap.getHeight();
            int dest_width = max_width;
            int dest_height = max_height;
            // keep the aspect ratio when shrinking to fit the bounds
            if (src_width <= max_width && src_height <= max_height) {
                // Images already inside both bounds keep their size and are never enlarged.
                dest_width = src_width;
                dest_height = src_height;
            } else {
                // The side that is further over its bound is set to it and the other is scaled to
                // match, so both bounds hold: 4000x3000 into 1024x1024 gives 1024x768, 2000x1000
                // into 1000x300 gives 600x300.
                if (src_width * max_height > src_height * max_width) {
                    // Integer division rounds down, e.g. 1000x333 into 500x500 gives 500x166.
                    dest_height = dest_width * src_height / src_width;
                } else {
                    dest_width = dest_height * src_width / src_height;
                }
            }

            // With filter set to false the scaling samples pixels without bilinear filtering.
            Bitmap resized_bitmap = Bitmap.createScaledBitmap(bitmap, dest_width, dest_height, false);
            if (resized_bitmap == null) {
                result = false;
                Log.d("__", "HELLO -> resize bitmap is null");
            } else {
                File tmp_file = new File(dest_jpeg_file_path);
                try (BufferedOutputStream output_stream = new BufferedOutputStream(new FileOutputStream(tmp_file))) {
                    resized_bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output_stream);
                    output_stream.flush();
                    output_stream.close();
                } catch (Exception e) {
                    Log.d("__", "HELLO -> exception");
                    e.printStackTrace();
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Has an empty body, so a call returns at once and changes no state.
     */
    public static void permissionCallback() {
    }
}
