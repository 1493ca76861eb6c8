package com.facebook;

import android.os.Bundle;

/**
 * Stand-in for Facebook's AccessToken, made by the LoginManager stand-in. It also keeps the
 * profile the user signed in with, which the GraphRequest stand-in answers from.
 */
public class AccessToken {
    private final String token;
    final Bundle profile;

    public AccessToken(String token, Bundle profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return profile.getString("id");
    }
}
