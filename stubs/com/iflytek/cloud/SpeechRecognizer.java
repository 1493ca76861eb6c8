// Stand-in for iFlytek's cloud recogniser. There is no speech engine here: it keeps its parameters
// and the listener of the current session; results, volume and errors reach that listener from
// whoever drives the recogniser (a test or a run), as the cloud service would send them.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    /** A null value clears the key; "params" with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        Log.i("iFlytek", "startListening " + params);
        this.listener = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        Log.i("iFlytek", "stopListening");
        if (listener != null) {
            listener.onEndOfSpeech();
        }
    }

    public void cancel() {
        Log.i("iFlytek", "cancel");
        listener = null;
    }
}
