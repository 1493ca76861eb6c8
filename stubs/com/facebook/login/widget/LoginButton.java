package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.List;

/** Stand-in for Facebook's LoginButton: a click logs in through the LoginManager stand-in. */
public class LoginButton extends Button {
    private List<String> permissions = Arrays.asList("public_profile");
    private Fragment fragment;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed label, where the real button shows a log-out label while a user is signed in.
        setText("Đăng nhập Facebook");
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (fragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, permissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissions);
        }
        return true;
    }
}
