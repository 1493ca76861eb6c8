package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import unnamed.Refreshable;

/**
 * A profile field showing an action icon (add, edit or remove) at its end; a tap goes to the
 * listener's onFieldClick.
 */
public class ScoinActionEditText extends EditText implements View.OnClickListener {
    /** Drawable resource id of the icon shown, 0 for none. */
    public int actionIcon;
    private Refreshable listener;

    public ScoinActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Refreshable listener) {
        this.listener = listener;
        // Clicks reach the listener only once it has been set.
        setOnClickListener(this);
    }

    public void setActionIcon(int resId) {
        // The icon is drawn on the right side; 0 removes it.
        this.actionIcon = resId;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the field counts, not only a tap on the icon.
        listener.onFieldClick(this);
    }
}
