package com.valraren.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valraren.gamesdk.models.ScoinSession;

import unnamed.UserInfo;

/**
 * Base of the SDK screens whose content no file gives: shows the screen's title and the extras it
 * was handed (a user by its user name), and closes with the back or close button.
 */
abstract class PlainActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoin_plain_screen);
        ((TextView) findViewById(R.id.tv_header)).setText(getTitle());
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        // A screen started without extras shows an empty message.
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Session and user objects are shown by user name only, so their other fields (the
                // access token included) are not displayed.
                if (value instanceof ScoinSession) {
                    value = ((ScoinSession) value).userName;
                } else if (value instanceof UserInfo) {
                    value = ((UserInfo) value).userName;
                }
                // One line per extra in the Bundle's key order, e.g. "is_foreigner: true".
                text.append(key).append(": ").append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.message)).setText(text);
        // Back and close both just finish the screen.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
