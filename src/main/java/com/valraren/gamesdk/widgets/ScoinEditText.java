package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The SDK's own EditText, for its layouts. */
public class ScoinEditText extends EditText {
    /**
     * There is only the XML constructor, so this is created only from layouts.
     */
    public ScoinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
