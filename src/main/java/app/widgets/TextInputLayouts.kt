/*
 * Reads the typed text of a TextInputLayout as a String, never null.
 */
package app.widgets

import com.google.android.material.textfield.TextInputLayout

object TextInputLayouts {
    /** The text typed into the layout's field; empty when it has no field or no text. */
    @JvmStatic
    fun text(layout: TextInputLayout): String = layout.editText?.text?.toString() ?: ""
}
