/*
 * Wraps a cloud speech recognizer for a Unity game. init configures the recognizer, SetPath
 * optionally turns on saving of the captured audio, and VoiceStart, VoiceStop and VoiceCancel
 * drive a listening session. Results arrive at the shared listener, which merges partial texts
 * through GetResult and parseIatResult and, on the last part, sends the text to the Unity object
 * GameMain. Whether SetPath succeeded (mIsRecord) selects the message names and, when saving is
 * on, converts the saved PCM into a numbered AMR file whose name and duration travel with the
 * text. init must run before SetPath or any voice method, since they all use mIat.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AmrInputStream;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekSoundRecorderHelper {
    protected static final String TAG = IflytekSoundRecorderHelper.class.getName();

    /**
     * Must be an Activity: VoiceStart and VoiceStop cast it to post their work to the UI thread.
     */
    private static Context sContext = null;
    public static SpeechRecognizer mIat = null;      // 语音识别对象

    /**
     * Joined text of the current session, set on every result callback, not only on the last one.
     */
    public static String YourSaid;
    // 缓存
    public static HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * File name only, without directory, of the AMR file made for the most recent finished
     * session.
     */
    private static String mCurPath = "";
    /**
     * Bumped on every final result, whether recording or not, so saved file numbers may skip
     * values; it starts again at 0 with the process.
     */
    private static int mRandomCount = 0;
    /**
     * Whole wall-clock seconds; the length sent to Unity is stop minus start, e.g. start 1000 and
     * last result at 1007 gives 7.
     */
    private static int mLastStartSecond = 0;
    private static int mLastStopSecond = 0;

    /**
     * Set only when SetPath gets a usable directory; it picks the Iflytek message names and turns
     * on the PCM-to-AMR step.
     */
    private static boolean mIsRecord = false;

    /**
     * Assigned on the first SetPath call even if the directory can't be made, so later calls with
     * any path are ignored.
     */
    private static String pathName = null;

    public static void init(Context context) {
        sContext = context;
        // Kept when the package lookup fails; the leading '=' gives the appid=<key> form passed to
        // createUtility.
        String screKey = "=XF_APPID_PLACEHOLDER";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // Reads XF_KEY from the application's manifest meta-data and prefixes '=' to build the
            // same form.
            screKey = "=" + appInfo.metaData.getString("XF_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't Read the xf key from mainfest");
            e.printStackTrace();
        }
        // Registers the app with the speech SDK; it runs before createRecognizer below.
        SpeechUtility.createUtility(sContext, "appid" + screKey);

        /**
         * 语音输入不需要界面
         */
        mIat = SpeechRecognizer.createRecognizer(sContext, null);
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "3000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
    }

    /**
     * Builds <path>/record/local, creating it if needed, and points the recognizer's audio dump at
     * record_android.pcm there. Every session overwrites that one PCM file; onResult later
     * converts it to a numbered AMR copy.
     */
    public static void SetPath(String path) {
        if (pathName == null) {
            pathName = path + File.separator + "record" + File.separator + "local";
            File dir = new File(pathName);
            if (dir.exists() || (dir.mkdirs())) {
                //  设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
                mIat.setParameter("audio_format", "pcm");
                mIat.setParameter("asr_audio_path", pathName + File.separator + "record_android.pcm");
                // AmrInputStream in PcmToAmr encodes narrowband AMR from 8000 Hz 16-bit mono PCM,
                // so the dump is recorded at that rate.
                mIat.setParameter("sample_rate", "8000");

                mIsRecord = true;
            }
        }
    }

    /**
     * Posts to the UI thread. A nonzero return code or an exception is only logged here, so
     * nothing is sent to Unity from this method.
     */
    public static void VoiceStart() {
        ((Activity) sContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared first so GetResult does not join text left from an earlier session.
                    mIatResults.clear();
                    mLastStartSecond = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                    //  开始听写，语音识别后，文本保存在listener中
                    int ret = mIat.startListening(mRecoListener);
                    if (ret != 0) {
                        Log.d(TAG, "xfvoice fail at start");
                    }
                }
                catch (Exception e) {
                    Log.d(TAG, "xfvoice exception at start");
                }
            }
        });
    }

    /**
     * Runs on the UI thread like VoiceStart; any text is delivered through mRecoListener, not
     * returned here.
     */
    public static void VoiceStop() {
        ((Activity) sContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mIat.stopListening();
                }
                catch (Exception e) {
                    Log.d(TAG, "xfvoice exception at stop");
                }
            }
        });
    }

    /**
     * Unlike start and stop, calls the recognizer directly on the caller's thread.
     */
    public static void VoiceCancel() {
        try{
            mIat.cancel();
        }catch(Exception e){
            Log.d(TAG, "xfvoice exception at cancel");
        }
    }

    /**
     * 听写监听器。
     */
    public static RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {

        }
        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        // Sends "error" under the Iflytek name when recording, or an empty string under the WX
        // name otherwise.
        @Override
        public void onError(SpeechError error) {
            if(mIsRecord){
                UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVoiceFinish", "error");
            }else{
                UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVoiceFinish", "");
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // GetResult merges this part into mIatResults and returns the text of all parts so
            // far.
            String text = GetResult(results);
            YourSaid = GetResult(results);
            if (isLast) {
                mLastStopSecond = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                int sound_length = mLastStopSecond - mLastStartSecond;
                mCurPath = String.format("record_android_%s.amr", (mRandomCount++));
                if(mIsRecord){
                    try {
                        PcmToAmr(pathName + File.separator + "record_android.pcm",
                                pathName + File.separator + mCurPath);
                    } catch (IOException e) {
                    }
                    // Message form is <amr file name>@<seconds>@<text>, e.g.
                    // record_android_3.amr@7@<text>; it is sent even when conversion throws.
                    UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVoiceFinish", mCurPath + "@" + sound_length + "@" + text);
                }else{
                    UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVoiceFinish", text);
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Forwards each volume level as a decimal string, under the name chosen by mIsRecord.
            if(mIsRecord){
                UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVolumeChange", String.valueOf(volume));
            }else{
                UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVolumeChange", String.valueOf(volume));
            }
        }
    };

    /**
     * Appends the first candidate word (cw[0].w) of each ws entry in order, e.g. ws
     * [{cw:[{w:A}]},{cw:[{w:B}]}] gives AB. A parse error is printed and the text built so far is
     * returned, so input that fails at the start yields nothing.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONObject wsItem = words.getJSONObject(i);
                JSONArray items = wsItem.getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Stores this result's text under its sn field and returns all stored texts joined in
     * insertion order, which the LinkedHashMap keeps; a repeated sn replaces its text but keeps
     * its original slot.
     */
    public static String GetResult(RecognizerResult results) {
        String text = parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

    /**
     * Encodes the PCM file through AmrInputStream and writes a six-byte file header followed by
     * the encoded frames to fileOut, creating it or truncating an existing one.
     */
    public static void PcmToAmr(String fileIn, String fileOut) throws IOException {
        InputStream inStream = new FileInputStream(fileIn);
        AmrInputStream aStream = new AmrInputStream(inStream);

        File file = new File(fileOut);
        file.createNewFile();

        OutputStream out = new FileOutputStream(file);

        // Buffer for chunks of encoded output read from the AMR stream.
        byte x[] = new byte[4096];
        //文件头
        char chHead = 0x23;
        out.write(chHead);
        chHead = 0x21;
        out.write(chHead);
        chHead = 0x41;
        out.write(chHead);
        chHead = 0x4D;
        out.write(chHead);
        chHead = 0x52;
        out.write(chHead);
        chHead = 0x0A;
        out.write(chHead);

        int len;
        while (true) {
            len = aStream.read(x);
            // read answers 0 while the encoder has no frame yet and -1 at the end. If an exception
            // is thrown inside the loop, the streams are not closed.
            if (len < 0)
                break;

            out.write(x, 0, len);
        }
        out.close();
        aStream.close();
    }
}
