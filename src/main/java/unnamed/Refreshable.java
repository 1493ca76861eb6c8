package unnamed;

import android.view.View;

/** A screen whose action fields (ScoinActionEditText) report taps to it. */
public interface Refreshable {
    /**
     * view is the tapped field, so one handler serves every field.
     */
    void onFieldClick(View view);
}
