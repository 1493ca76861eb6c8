package com.valraren.gamesdk;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valraren.gamesdk.models.ScoinSession;

/**
 * Updating the phone number (extra com.valraren.gamesdk.user: a ScoinSession or a UserInfo); in its plainest form.
 * Opened at login with a ScoinSession, it hands that login on to the game when it closes.
 */
public class UpdatePhoneActivity extends PlainActivity {
    @Override
    public void finish() {
        // Null when the screen was started without extras.
        Object user = getIntent().getExtras() == null ? null : getIntent().getExtras().get("com.valraren.gamesdk.user");
        // A ScoinSession means this screen came from login. The success broadcast goes out before
        // closing, whether or not the phone was updated.
        if (user instanceof ScoinSession) {
            Intent intent = new Intent("com.scoin.login.success");
            intent.putExtra("com.valraren.gamesdk.user", (ScoinSession) user);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.finish();
    }
}
