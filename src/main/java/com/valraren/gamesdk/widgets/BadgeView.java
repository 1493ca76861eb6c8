/*
 * Builds a rounded count label with white text and inserts it into the target view's parent as
 * soon as it is constructed. Its FrameLayout.LayoutParams object is kept in a field; the position
 * and margin setters edit that same object and reapply it, so their changes accumulate. setCount
 * shows or hides the badge depending on the value.
 */
package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge laid over a target view, in the target's parent (a FrameLayout). Positions:
 * 1 top left, 2 top right, 3 bottom left, 4 bottom right. Hidden until show().
 */
public class BadgeView extends TextView {
    /**
     * Indexed by position: 0 centers the badge and 1 to 4 are the corners; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] GRAVITY = {Gravity.CENTER, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT};
    /**
     * Starts at index 2, top right, until setBadgePosition changes it.
     */
    private final FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[2]);
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(11);
        // 4dp of side padding converted to pixels, so a density-2 screen gets 8 px.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        // The 8dp corner radius on a short text makes the badge pill-shaped; the fill color stays
        // unset until setBadgeBackgroundColor.
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setVisibility(GONE);
        ((ViewGroup) target.getParent()).addView(this, layoutParams);
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setBadgePosition(int position) {
        layoutParams.gravity = GRAVITY[position];
        setLayoutParams(layoutParams);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        layoutParams.setMargins(horizontal, vertical, horizontal, vertical);
        setLayoutParams(layoutParams);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Sets the count shown; zero or less hides the badge. */
    public void setCount(int count) {
        if (count > 0) {
            setText(String.valueOf(count));
            show();
        } else {
            setVisibility(GONE);
        }
    }
}
