package unnamed;

import android.content.Context;

/** The field's length must fit the pattern given by setPattern, e.g. "^.{6,16}$". */
public class LengthValidator extends Validator {
    private String pattern;

    public LengthValidator(Context context, int msgRes) {
        super(context, msgRes);
    }

    public void setPattern(String regex) {
        this.pattern = regex;
    }

    @Override
    boolean isValid(String text) {
        // With no pattern set, every text passes. matches() must cover the whole text.
        return pattern == null || text.matches(pattern);
    }
}
