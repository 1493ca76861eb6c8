/*
 * Validator rule that passes only text that fully matches Patterns.EMAIL_ADDRESS, so an empty
 * field fails.
 */
package unnamed;

import android.content.Context;
import android.util.Patterns;

/** The field must hold an email address. */
public class EmailValidator extends Validator {
    public EmailValidator(Context context, int msgRes) {
        super(context, msgRes);
    }

    @Override
    boolean isValid(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
