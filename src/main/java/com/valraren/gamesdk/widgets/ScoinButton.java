/*
 * Both constructors pass straight to Button: AuthenActivity uses the one-argument form in code,
 * and XML layouts use the attribute form.
 */
package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The SDK's own Button, for its layouts. */
public class ScoinButton extends Button {
    public ScoinButton(Context context) {
        super(context);
    }

    public ScoinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
