/*
 * Validator rule that fails when the text is empty or only whitespace; for example, "  " trims to
 * "" and fails.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/** The field must not be empty. */
public class RequiredValidator extends Validator {
    public RequiredValidator(Context context) {
        super("Vui lòng nhập thông tin");
    }

    @Override
    boolean isValid(String text) {
        return !TextUtils.isEmpty(text.trim());
    }
}
