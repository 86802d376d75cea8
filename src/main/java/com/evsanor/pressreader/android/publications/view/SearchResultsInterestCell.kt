package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.DisplayUtils

/**
 * A search result card for an interest: its image on top, then its name and description.
 */
class SearchResultsInterestCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val image: ImageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val name: TextView = TextView(context).apply {
        textSize = 16f
        maxLines = 2
    }

    val description: TextView? = TextView(context).apply {
        textSize = 13f
        maxLines = 3
    }

    init {
        orientation = VERTICAL
        val padding = DisplayUtils.dp(8)
        addView(image)
        name.setPadding(padding, padding, padding, 0)
        addView(name)
        description?.setPadding(padding, 0, padding, padding)
        addView(description)
    }

    fun setName(text: String?) {
        name.text = text
    }

    fun setBitmap(bitmap: Bitmap) {
        image.setImageBitmap(bitmap)
    }

    /** Drops the shown image and texts so the recycled cell starts empty. */
    fun recycle() {
        image.setImageDrawable(null)
        name.text = null
        description?.text = null
    }
}
