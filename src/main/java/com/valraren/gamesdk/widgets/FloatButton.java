/*
 * Draws a 48dp icon and moves its own window as it is dragged. On down, onTouchEvent records the
 * raw start point and the window position. Once the finger passes the touch slop, the window moves
 * by the finger's offset. On up, it reports either the end of the drag or a click. Each step calls
 * the OnChatheadClickListener, so one must be set before the first touch.
 */
package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valraren.gamesdk.R;

import unnamed.OnChatheadClickListener;

/** The SDK's floating button ("chathead"): an icon in its own window that can be dragged and tapped. */
public class FloatButton extends FrameLayout {
    public ImageView iconView;
    public BadgeView badgeView;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private OnChatheadClickListener listener;
    private float downX, downY;
    private int startX, startY;
    private boolean dragging;

    public FloatButton(Context context, WindowManager windowManager, WindowManager.LayoutParams params) {
        super(context);
        this.windowManager = windowManager;
        this.params = params;
        // addSDKButton() never calls initView, so the button has its icon from the start.
        initView();
    }

    public void setOnChatheadClickListener(OnChatheadClickListener listener) {
        this.listener = listener;
    }

    /** Adds the icon view (ic_floatbt), 48dp square, in place of the one before. */
    public void initView() {
        // Removing the old icon first keeps repeated calls down to a single icon.
        removeView(iconView);
        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.ic_floatbt);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
    }

    public void setBadgeView(BadgeView badgeView) {
        this.badgeView = badgeView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // The window position at press time; each move is computed from it plus the total
                // finger offset, not step by step, so rounding errors do not build up.
                startX = params.x;
                startY = params.y;
                dragging = false;
                listener.onTouch(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Below the slop a small wobble still counts as a tap. With a slop of 16 px, a 10
                // px move stays a tap and a 20 px move starts a drag.
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return true;
                dragging = true;
                params.x = startX + (int) dx;
                params.y = startY + (int) dy;
                // The view must already have been added to this window manager for the update to
                // move it.
                windowManager.updateViewLayout(this, params);
                listener.onDragging(this);
                return true;
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap and goes through performClick, which
                // also notifies the listener.
                if (dragging) listener.onStopDrag(this);
                else performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // super runs the standard click handling, such as the click sound and any OnClickListener,
        // before the listener's onClick.
        super.performClick();
        listener.onClick(this);
        return true;
    }
}
