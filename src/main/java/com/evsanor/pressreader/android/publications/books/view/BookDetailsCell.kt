/*
 * Builds a two-line detail cell: a bold, centred value over a 12sp label, stacked vertically.
 * Callers fill it through setDetail or setCodeDetail. Each call resets the value's size and
 * selectability, so a reused cell never keeps an earlier fact's smaller size or selection.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes

/**
 * One fact of a book's details: the value on top ([titleView]) and what it is below
 * ([subtitleView]), e.g. "320" over "Pages".
 */
class BookDetailsCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val titleView = TextView(context)
    val subtitleView = TextView(context)
    /**
     * Read in pixels before any size is set, so it is the theme's own size; setDetail restores it
     * when no dimension is given.
     */
    private val defaultTitleSize = titleView.textSize

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        titleView.gravity = Gravity.CENTER_HORIZONTAL
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        subtitleView.gravity = Gravity.CENTER_HORIZONTAL
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        addView(titleView)
        addView(subtitleView)
    }

    /** Shows [value] over [label]; [titleSize] makes the value smaller for long texts. */
    @JvmOverloads
    fun setDetail(value: String, label: String, @DimenRes titleSize: Int = 0) {
        titleView.text = value
        subtitleView.text = label
        // Zero means no dimension resource, since no resource id is 0.
        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(titleSize))
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize)
        }
        titleView.setTextIsSelectable(false)
    }

    /** Shows a code (an ISBN); [selectable] lets the reader select and copy it. */
    fun setCodeDetail(code: String, @DimenRes titleSize: Int, label: String, selectable: Boolean) {
        // setDetail always clears selectability, so it must run before the selectable flag is
        // applied.
        setDetail(code, label, titleSize)
        titleView.setTextIsSelectable(selectable)
    }
}
