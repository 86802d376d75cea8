/*
 * Inflates settings_property_view into itself and keeps the name, value and divider views found
 * there for callers to fill.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.theborneopost.android.R

/** A settings row showing a property: its name above its value, with a divider below. */
class SettingsPropertyView(context: Context) : FrameLayout(context) {
    val name: TextView
    val value: TextView
    val divider: View

    init {
        // Inflating with this as root adds the layout's views as children, which the lookups below
        // depend on.
        LayoutInflater.from(context).inflate(R.layout.settings_property_view, this)
        name = findViewById(R.id.name)
        value = findViewById(R.id.value)
        divider = findViewById(R.id.divider)
    }
}
