/*
 * Shows the login choices and closes once a login succeeds. onCreate builds one ScoinButton per
 * method code in the intent and tags each with its code, so onClick can tell them apart. A tap on
 * the device-login code hands off to ScoinGameSDK.relogin and closes the screen. Any other code
 * hides the method panel and adds VtcIdLoginFragment into the container. A local receiver,
 * registered in onCreate and removed in onDestroy, closes the screen when a login-success
 * broadcast arrives, whichever path completed the login.
 */
package com.valraren.gamesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.widgets.ScoinButton;

import java.util.ArrayList;

import unnamed.VtcIdLoginFragment;

/**
 * The login screen: one button per login method handed to it (extra
 * "com.valraren.gamesdk.login.methods"). LOGIN_FAST is the device login (the SDK's checkDevice);
 * the others sign in on the Scoin web login page (VtcIdLoginFragment). Closes on
 * "com.scoin.login.success".
 */
public class AuthenActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Registered for the login-success action only, so any delivery means a login finished; it
     * ignores the intent's contents and just closes.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen);
        ((TextView) findViewById(R.id.tv_header)).setText(getTitle());
        findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_close).setOnClickListener(this);
        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("com.valraren.gamesdk.app.status"));
        ArrayList<String> methods = getIntent().getStringArrayListExtra("com.valraren.gamesdk.login.methods");
        ViewGroup methodList = (ViewGroup) findViewById(R.id.methods);
        // Without the methods extra the list stays empty, and only the close button does anything.
        if (methods != null) {
            for (String method : methods) {
                ScoinButton button = new ScoinButton(this);
                button.setText(label(method));
                // The tag carries the raw method code, and onClick compares against it rather than
                // against the label text.
                button.setTag(method);
                button.setOnClickListener(this);
                methodList.addView(button);
            }
        }
        // onDestroy must unregister this receiver, or the broadcast manager would keep a reference
        // to the finished activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("com.scoin.login.success"));
    }

    /**
     * Maps a method code to its button text; any code not listed here is shown as the code itself.
     */
    private static String label(String method) {
        switch (method) {
            case "LOGIN_SCOIN": return "Đăng nhập tài khoản Scoin";
            case "LOGIN_FAST": return "Chơi ngay";
            case "LOGIN_GG": return "Đăng nhập Google";
            case "LOGIN_FB": return "Đăng nhập Facebook";
            default: return method;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            finish();
        } else if ("LOGIN_FAST".equals(v.getTag())) {
            // The device check's own listeners finish the login or open this screen again.
            ScoinGameSDK.relogin(ScoinGameSDK.getInstance());
            finish();
        } else {
            // Hides the choices so the fragment added to the container is the only content; the
            // transaction is not put on the back stack, so system back closes the whole screen
            // rather than returning to the list.
            findViewById(R.id.methods_panel).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().add(R.id.container, new VtcIdLoginFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the receiver cannot fire on a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }
}
