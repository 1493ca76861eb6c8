package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** A long toast showing the given view. */
public class MessageToast extends Toast {
    public MessageToast(Context context, View view) {
        super(context);
        // The given view replaces the toast's default text layout.
        setView(view);
        setDuration(LENGTH_LONG);
    }
}
