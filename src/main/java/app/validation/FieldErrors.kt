/*
 * A thin wrapper that assigns the message to the field's error property.
 */
package app.validation

import android.widget.EditText

/**
 * Shows or clears the error of a form input; a null message clears it.
 */
object FieldErrors {
    @JvmStatic
    fun setError(editText: EditText, message: String?) {
        editText.error = message
    }
}
