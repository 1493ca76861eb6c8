// Stand-in for the channel sign-in/pay SDK's factory: one SDK per process, bound to the latest
// activity and callback it is asked with.
package com.obvifen.commonsdk;

import android.app.Activity;

public class CommonSdkFactory {
    private static final CommonSdk sdk = new CommonSdk();

    public static CommonSdk getSdk(Activity activity, ICommonCallback callback) {
        sdk.activity = activity;
        sdk.callback = callback;
        return sdk;
    }
}
