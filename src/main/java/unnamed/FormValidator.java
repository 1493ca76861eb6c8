package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The field validators of a form; validate() checks every field so each shows its error. */
public class FormValidator {
    final List<FieldValidator> fieldValidators = new ArrayList<FieldValidator>();

    public void add(FieldValidator fieldValidator) {
        fieldValidators.add(fieldValidator);
    }

    public boolean validate() {
        boolean valid = true;
        for (FieldValidator fieldValidator : fieldValidators) {
            // The non-short-circuit &= validates every field, so each one shows its own error.
            valid &= fieldValidator.validate();
        }
        return valid;
    }
}
