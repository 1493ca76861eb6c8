/*
 * Records microphone audio to AMR files and plays them back, reporting to the Unity object
 * "GameMain". init must supply an Activity, because startRecord, stopRecord, playRecord and
 * endRecord cast the stored Context to one. startRecord checks or requests the record permission,
 * then creates and starts the recorder on the UI thread. While it runs, updateMicStatus polls the
 * input level every SPACE milliseconds and sends a level from 0 to 7 whenever it changes.
 * stopRecord releases the recorder and sends the file name with its length in seconds. All state
 * is static, so only one recording and one player exist at a time.
 */
package com.obvifen.x3dgame.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Calendar;

public class SoundRecorderHelper {
    private static final String TAG = SoundRecorderHelper.class.getName();

    private static Context sContext = null;
    private static String sTempFilePath = null;
    private static String sTempFileName = null;
    private static MediaRecorder mrRecorder = null;

    private static MediaRecorder mRecorder = null;
    private static MediaPlayer mPlayer = null;
    /**
     * File name of the latest recording, relative to path/record/local; stopRecord reports this
     * name.
     */
    private static String mCurPath = "";
    private static int mLastStartSecond = 0;
    private static int mLastStopSecond = 0;
    /**
     * Counter that names recordings record_android_0.amr, record_android_1.amr and so on; it
     * starts at 0 each time the class loads, so names repeat across runs.
     */
    private static int mRandomCount = 0;
    private static File soundFile = null;

    private static final Handler mHandler = new Handler();
    // number of volume levels reported to Unity
    private static final int mMicNum = 8;
    private static Runnable mUpdateMicStatusTimer = new Runnable() {

        public void run() {
            updateMicStatus();
        }
    };
    /**
     * Amplitude divisor: a raw maximum amplitude under 1200 gives a ratio of 1 or less and so
     * level 0, while 1200 gives ratio 2, 6 dB and level 1.
     */
    private static int BASE = 600;
    /**
     * Delay in milliseconds between polls.
     */
    private static int SPACE = 200;
    /**
     * Last level sent. It is not reset between recordings, so a new recording's first level is
     * sent only if it differs from the last one sent.
     */
    private static int pre_db = 0;

    public static void init(Context c) {
        sContext = c;
        mCurPath = "";

    }


    /**
     * Returns true once recording has been scheduled on the UI thread, before it starts; a failure
     * there is only printed. Returns false when the permission is missing, and a later grant does
     * not start recording on its own.
     */
    public static boolean startRecord(final String path) {

        Log.e("record", "record");

        // Stays PERMISSION_GRANTED below API 23, so older devices record with no runtime check.
        int MicCheckResult = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            MicCheckResult = sContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            Log.d("Permissions", "Check RECORD_AUDIO result: " + MicCheckResult);

            if (MicCheckResult != PackageManager.PERMISSION_GRANTED) {
                Log.d("Permissions", "RECORD_AUDIO is negative: start requiring");
                String neededPermission = Manifest.permission.RECORD_AUDIO;
                int RequireCode = PermissionCallback.RECORD;

                // This asks when a rationale is due or on the first-ever request, whose "record"
                // key is still unset; otherwise no request is made, and the method returns false
                // either way.
                if (((Activity) sContext).shouldShowRequestPermissionRationale(neededPermission)
                        || AskForPermissions.readPreferences(sContext, "record").equals("")) {
                    Log.d("Permissions", "will start requiring " + neededPermission);
                    AskForPermissions.checkPermissions(sContext, neededPermission,
                            sContext.getString(X3DResUtil.getStringId(sContext, "record_permission_title")),
                            sContext.getString(X3DResUtil.getStringId(sContext, "record_permission_desc")), RequireCode,
                            "record");
                } else {
                    Log.e("Permissions", "will not start requiring " + neededPermission + " since system said no");
                }

            }
        }

        if (MicCheckResult == PackageManager.PERMISSION_GRANTED) {

            ((Activity) sContext).runOnUiThread(new Runnable() {

                public void run() {
                    try {
                        mRecorder = new MediaRecorder();
                        mCurPath = String
                                .format("record_android_%s.amr", mRandomCount++);

                        // For path "/data/x", the first file is
                        // /data/x/record/local/record_android_0.amr.
                        File dir = new File(path + File.separator + "record"
                                + File.separator + "local");
                        // If the directory is missing and cannot be made, the new recorder is
                        // released and nothing is recorded.
                        if (!dir.exists() && !dir.mkdirs()) {
                            mRecorder.release();
                            mRecorder = null;
                            return;
                        }

                        soundFile = new File(path + File.separator + "record"
                                + File.separator + "local" + File.separator + mCurPath);

                        mRecorder
                                .setAudioSource(MediaRecorder.AudioSource.MIC);
                        // 设置输出文件的格式
                        mRecorder
                                .setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        // 设置音频文件的编码：AAC/AMR_NB/AMR_MB/Default 声音的（波形）的采样
                        mRecorder
                                .setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        mRecorder.setOutputFile(soundFile.getAbsolutePath());

                        mRecorder.prepare();
                        mRecorder.start();
                        // Start time in whole seconds since the epoch, paired with mLastStopSecond
                        // to give the reported length.
                        mLastStartSecond = (int) (Calendar.getInstance()
                                .getTimeInMillis()
                                / 1000);

                        // Starts the polling loop, which runs until mRecorder is null.
                        updateMicStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A recorder that failed to prepare or start is released, so a later stop
                        // finds none.
                        if (mRecorder != null) {
                            mRecorder.release();
                            mRecorder = null;
                        }
                    }

                }
            });
            return true;

        } else {
            return false;
        }
    }

    public static void stopRecord() {
        ((Activity) sContext).runOnUiThread(new Runnable() {

            public void run() {
                try {
                    if (mRecorder != null) {
                        // stop throws when nothing was captured yet; the recorder is still
                        // released and the finish still reported.
                        try {
                            mRecorder.stop();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        mRecorder.release();
                        mRecorder = null;
                        // Both times are truncated to seconds, so a start at 100.9 s and a stop at
                        // 103.2 s give 103 - 100 = 3.
                        mLastStopSecond = (int) (Calendar.getInstance()
                                .getTimeInMillis()
                                / 1000);

                        // The message is the file name and length joined by "@", for example
                        // "record_android_0.amr@3".
                        UnityPlayer
                                .UnitySendMessage(
                                        "GameMain",
                                        "SoundRecorderHelper_OnRecordFinish",
                                        mCurPath + "@"
                                                + (mLastStopSecond - mLastStartSecond)
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Length of the last finished recording in seconds; while a new one runs, it pairs the new
     * start with the old stop time.
     */
    public static int getRecordSecond() {
        return mLastStopSecond - mLastStartSecond;
    }

    private static void updateMicStatus() {
        // Once stopRecord clears mRecorder, the next scheduled run finds null and does not post
        // again, which ends the loop.
        if (mRecorder != null) {
            try {
                int db = 0;// 分贝
                // Example: an amplitude of 30000 gives ratio 50; 20*log10(50) is 33.97, cut to 33,
                // divided by 4 is 8, clamped to 7. An amplitude of 6000 gives ratio 10, 20 dB and
                // level 5.
                int ratio = mRecorder.getMaxAmplitude() / BASE;

                if (ratio > 1) {
                    db = (int) (20 * Math.log10(ratio));
                }

                db = db / 4;
                if (db < 0) {
                    db = 0;
                } else if (db >= mMicNum) {
                    db = mMicNum - 1;
                }
                if (pre_db != db) {
                    pre_db = db;
                    UnityPlayer.UnitySendMessage("GameMain",
                            "SoundRecorderHelper_VolumeChanged",
                            String.valueOf(db));

                }
                // Re-posts itself every SPACE ms, even when the level is unchanged.
                mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void playRecord(final String recordName, final String path) {
        ((Activity) sContext).runOnUiThread(new Runnable() {

            public void run() {
                try {
                    // The previous player is released before a new one takes its place.
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();
                    // A name reported by stopRecord plays when path is that recording's
                    // record/local directory.
                    String strFullPath = path + File.separator + recordName;
                    mPlayer.setDataSource(strFullPath);
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void endRecord() {
        ((Activity) sContext).runOnUiThread(new Runnable() {

            public void run() {
                try {
                    // Stops playback only, not recording, and leaves the player for the next
                    // playRecord to release. Before any playRecord, mPlayer is null and the
                    // exception is only printed.
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

       private static native void nativeOnRecordFinish(boolean r, String strFileName,
			int nLength);

}
