/*
 * Inflates the pair row layout into this FrameLayout and keeps its label and delete button as
 * fields for the caller to fill and wire; the view adds no behaviour of its own.
 */
package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.theborneopost.android.R

/** One saved auto-translation language pair in the settings: its label and a delete button. */
class AutoTranslationPairSettingsView(context: Context) : FrameLayout(context) {

    val translationLabel: TextView
    val deleteButton: View

    init {
        LayoutInflater.from(context).inflate(R.layout.auto_translation_pair_settings_view, this)
        translationLabel = findViewById(R.id.translation_label)
        deleteButton = findViewById(R.id.delete_button)
    }
}
