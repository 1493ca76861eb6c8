/*
 * A minimal game Activity for the tests. It registers a local-broadcast receiver for
 * "com.scoin.login.success", initialises the SDK, and forwards permission and activity results to
 * it. Tests detect each login by the "logged in as" line it logs under the ExampleHost tag.
 */
package com.valraren.gamesdk.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;

/** The library's example: a game's Activity that starts the Scoin SDK and hears its logins. */
public class ExampleHostActivity extends Activity {
    /**
     * Reads the ScoinSession parcel from the extra and logs the user's name and id, which is the
     * line tests wait for.
     */
    private final BroadcastReceiver login = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScoinSession session = intent.getParcelableExtra("com.valraren.gamesdk.user");
            Log.i("ExampleHost", "logged in as " + session.userName + " (" + session.userId + ")");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before init, so a login broadcast sent once init has run
        // already has a receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(login, new IntentFilter("com.scoin.login.success"));
        ScoinGameSDK.getInstance().init(this, true, "example-app", "example-secret");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the SDK can continue its setup once the storage permission answer arrives.
        ScoinGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the Facebook dialogs, goes to the SDK's static handler.
        ScoinGameSDK.handleActivityResult(this, requestCode, resultCode, data, null);
    }
}
