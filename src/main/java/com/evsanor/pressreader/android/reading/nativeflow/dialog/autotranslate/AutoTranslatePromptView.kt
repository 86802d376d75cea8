/*
 * Inflates the prompt layout into this LinearLayout and keeps its message text and remember box as
 * fields, so the caller fills the text and reads the box itself.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.theborneopost.android.R

/** Body of the auto-translation prompt: the message and the "don't ask again" box. */
class AutoTranslatePromptView(context: Context) : LinearLayout(context) {
    val messageView: TextView
    val rememberCheckBox: CheckBox

    init {
        // Passing this as the root attaches the inflated views here, so the two lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.auto_translate_prompt_view, this)
        messageView = findViewById(R.id.auto_translate_prompt_message)
        rememberCheckBox = findViewById(R.id.auto_translate_prompt_remember)
    }
}
