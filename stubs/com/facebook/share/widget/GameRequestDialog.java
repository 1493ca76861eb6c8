package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Facebook's GameRequestDialog. show() starts "com.facebook.standin.GAME_REQUEST" for
 * a result (extras message, exclude_ids, max_recipients); the user's answer comes back through
 * CallbackManager.onActivityResult: RESULT_OK with a String[] extra "to" sends the request to those
 * friends, less the excluded ones and up to the limit; an "error" extra fails; anything else cancels.
 */
public class GameRequestDialog {
    public static final int REQUEST_CODE = 0xFB02;
    private final Activity activity;
    private GameRequestContent shown;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The content argument is ignored and only the activity's finishing state decides; in the
     * Facebook SDK the answer depends on whether a dialog mode can handle the given content.
     */
    public boolean canShow(GameRequestContent content) {
        return !activity.isFinishing();
    }

    public void show(GameRequestContent content) {
        shown = content;
        activity.startActivityForResult(new Intent("com.facebook.standin.GAME_REQUEST")
                .putExtra("message", content.message)
                .putExtra("exclude_ids", content.exclusion)
                .putExtra("max_recipients", content.maxRecipients), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("to")) {
                List<String> excluded = TextUtils.isEmpty(shown.exclusion) ? new ArrayList<String>() : Arrays.asList(shown.exclusion.split(","));
                List<String> recipients = new ArrayList<>();
                for (String id : data.getStringArrayExtra("to")) {
                    if (!excluded.contains(id) && (shown.maxRecipients <= 0 || recipients.size() < shown.maxRecipients)) {
                        recipients.add(id);
                    }
                }
                // The request id is a random UUID made on the device, not an id issued by
                // Facebook's servers.
                callback.onSuccess(new Result(UUID.randomUUID().toString(), recipients));
            } else {
                callback.onCancel();
            }
        });
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
