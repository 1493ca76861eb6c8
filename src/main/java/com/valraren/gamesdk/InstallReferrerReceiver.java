package com.valraren.gamesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.SessionManager;

/** Keeps the referrer that Google Play hands the installed app, for GetConfigListener to send at the next init. */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The session is initialised with this context before the referrer is stored; a missing
        // extra is passed on as null.
        SessionManager.getInstance().init(context).setReferrer(intent.getStringExtra("referrer"));
    }
}
