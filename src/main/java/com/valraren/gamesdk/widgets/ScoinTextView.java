package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The SDK's own TextView, for its layouts. */
public class ScoinTextView extends TextView {
    /**
     * There is only the XML constructor, so this is created only from layouts.
     */
    public ScoinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
