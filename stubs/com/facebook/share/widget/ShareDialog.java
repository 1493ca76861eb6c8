package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

/**
 * Stand-in for Facebook's ShareDialog. show() starts "com.facebook.standin.SHARE" for a result
 * (extras title, description, image_url, content_url); the user's answer comes back through
 * CallbackManager.onActivityResult: RESULT_OK posts (a new post id), an "error" extra fails,
 * anything else cancels.
 */
public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB03;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Only link content counts here; the Facebook SDK also accepts other types it can show.
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent("com.facebook.standin.SHARE")
                .putExtra("title", content.contentTitle)
                .putExtra("description", content.contentDescription)
                .putExtra("image_url", content.imageUrl)
                .putExtra("content_url", content.contentUrl), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
            } else {
                callback.onCancel();
            }
        });
    }
}
