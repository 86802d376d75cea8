/*
 * Draws a page image and, when checked, a stroked frame over it. The page number only feeds the
 * content description, shifted from 0-based to 1-based.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import app.config.DisplayUtils

/**
 * A page thumbnail that can be checked: a checked page gets a frame around it. The page number
 * (0-based) is kept for accessibility, read out as the 1-based number.
 */
class SelectableViewPage(context: Context) : AppCompatImageView(context) {

    private var checked = false
    private var pageNumber = 0

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.rgb(0x2e, 0x7d, 0x32)
        strokeWidth = DisplayUtils.dpToPx(3).toFloat()
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        invalidate()
    }

    fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
        // Page 0 is read out as "1".
        contentDescription = (pageNumber + 1).toString()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (checked) {
            // A stroke is centred on the rectangle's edge, so insetting by half its width keeps
            // the whole frame inside the view. With a 6 px stroke, the rectangle runs from 3 to
            // width - 3.
            val inset = framePaint.strokeWidth / 2
            canvas.drawRect(inset, inset, width - inset, height - inset, framePaint)
        }
    }
}
