package unnamed;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/** The rules of one form field; the first rule that fails sets its error on the field. */
public class FieldValidator {
    final EditText editText;
    private final List<Validator> validators = new ArrayList<Validator>();

    public FieldValidator(EditText editText) {
        this.editText = editText;
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    boolean validate() {
        String text = editText.getText().toString();
        // Rules run in the order they were added, and the first one that fails stops the rest.
        for (Validator validator : validators) {
            if (!validator.isValid(text)) {
                editText.setError(validator.message);
                return false;
            }
        }
        // This clears an earlier error once all rules pass. A field with no rules is always valid.
        editText.setError(null);
        return true;
    }
}
