/*
 * A vertical LinearLayout holding one EditText, created in code, that callers reach through
 * textView.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A form row that wraps its input; forms read and validate the wrapped textView.
 */
class LabeledEditTextLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val textView: EditText = EditText(context)

    init {
        orientation = VERTICAL
        // Full width with wrap height, so the row is as tall as its text field.
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
