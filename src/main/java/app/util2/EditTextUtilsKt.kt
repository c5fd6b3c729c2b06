/*
 * Adds EditText helpers. One registers a TextWatcher that passes only onTextChanged to a lambda.
 * The other switches between masked and plain password display and runs the callback for the state
 * it entered.
 */
package app.util2

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText

fun EditText.addOnTextChangedListener(onTextChanged: (s: CharSequence, start: Int, before: Int, count: Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            onTextChanged.invoke(s, start, before, count)
        }

    })
}

fun EditText.togglePasswordVisibility(showPsd: () -> Unit, hidePsd: () -> Unit) {
    // This compares against the shared singleton, so any other transformation, or none, leads to
    // the masked branch.
    if (transformationMethod == PasswordTransformationMethod.getInstance()) {
        transformationMethod = HideReturnsTransformationMethod.getInstance()
        showPsd.invoke()
    } else {
        transformationMethod = PasswordTransformationMethod.getInstance()
        hidePsd.invoke()
    }
    // Puts the cursor after the last character after the switch; a null text puts it at 0.
    setSelection(text?.length ?: 0)
}
