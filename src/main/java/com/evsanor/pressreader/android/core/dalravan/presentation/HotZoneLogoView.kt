/*
 * Builds a vertical two-line sponsor label by inflating its layout into itself at construction and
 * keeping the two text views in a Binding. setTitle and setSubtitle only write to those views, and
 * a null clears that line's text.
 */
package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.theborneopost.android.R

/**
 * The hot zone's sponsor line: a title ("brought to you by") over the sponsor's name.
 */
class HotZoneLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    class Binding(val broughtBy: TextView, val sponsorName: TextView)

    val binding: Binding

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_hotzone_logo, this)
        // findViewById runs right after inflate. Both ids must exist in that layout, or the
        // non-null Binding parameters fail during construction.
        binding = Binding(findViewById(R.id.hotzone_brought_by), findViewById(R.id.hotzone_sponsor_name))
    }

    fun setTitle(title: String?) {
        binding.broughtBy.text = title
    }

    fun setSubtitle(subtitle: String?) {
        binding.sponsorName.text = subtitle
    }
}
