// Stand-in for iFlytek's speech SDK entry point: keeps the "appid=..." parameters it is created with.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    private static SpeechUtility utility;
    final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        Log.i("iFlytek", "createUtility " + params);
        utility = new SpeechUtility(params);
        return utility;
    }
}
