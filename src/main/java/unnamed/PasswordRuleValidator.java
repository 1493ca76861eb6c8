package unnamed;

import android.content.Context;

/** A password must hold both letters and digits. */
public class PasswordRuleValidator extends Validator {
    public PasswordRuleValidator(Context context) {
        super("Mật khẩu phải có cả chữ và số");
    }

    @Override
    boolean isValid(String text) {
        // Only ASCII letters count, so a password whose only letters are accented fails.
        return text.matches(".*[A-Za-z].*") && text.matches(".*[0-9].*");
    }
}
