package unnamed;

import com.valraren.gamesdk.widgets.FloatButton;

/** What the floating SDK button reports: a tap, a touch, dragging and the end of a drag. */
public interface OnChatheadClickListener {
    /**
     * Each callback receives the FloatButton that raised it.
     */
    void onClick(FloatButton view);

    void onTouch(FloatButton view);

    void onDragging(FloatButton view);

    void onStopDrag(FloatButton view);
}
