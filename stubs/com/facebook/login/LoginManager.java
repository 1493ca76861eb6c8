package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for Facebook's LoginManager. Logging in starts the action "com.facebook.standin.LOGIN"
 * for a result; the user's answer comes back through CallbackManager.onActivityResult: RESULT_OK
 * with the profile as extras ("id", "name", "email", "gender", "token_for_business") signs in with
 * a new AccessToken, an "error" extra fails, anything else is a cancel.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    private static LoginManager instance;
    private AccessToken currentToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Only drops this stub's token, where the real logOut also clears the current AccessToken and
     * Profile.
     */
    public void logOut() {
        currentToken = null;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle profile = data.getExtras() != null ? data.getExtras() : new Bundle();
                currentToken = new AccessToken("fb-" + UUID.randomUUID(), profile);
                callback.onSuccess(new LoginResult(currentToken));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(permissions), REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(permissions), REQUEST_CODE);
    }

    private static Intent loginIntent(Collection<String> permissions) {
        return new Intent("com.facebook.standin.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
    }
}
