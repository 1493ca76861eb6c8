package unnamed;

import android.content.Context;

/** One rule a form field's text must pass, with the error shown when it does not. */
public abstract class Validator {
    final String message;

    /**
     * The text is resolved once here; message never reads the resource again.
     */
    Validator(Context context, int msgRes) {
        this(context.getString(msgRes));
    }

    Validator(String message) {
        this.message = message;
    }

    abstract boolean isValid(String text);
}
