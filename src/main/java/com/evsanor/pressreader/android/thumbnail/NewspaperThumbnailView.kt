/*
 * Sizes itself to the given width and height, then has the ImageBuilder build a Glide request for
 * this view and loads it here; clear cancels that load through Glide and empties the view.
 * FIT_CENTER keeps the whole cover visible at its proportions.
 */
package com.evsanor.pressreader.android.thumbnail

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import app.imageloader.ImageBuilder
import com.bumptech.glide.Glide

/**
 * An issue's cover at a given size: the view takes that size and shows the image the thumbnail
 * request loads.
 */
class NewspaperThumbnailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setThumbnail(width: Int, height: Int, request: ImageBuilder) {
        // A list item already has its list's layout params: only their size changes.
        val params = layoutParams
        // Existing params keep their type and margins; a view without any gets plain ViewGroup
        // params.
        if (params != null) {
            params.width = width
            params.height = height
        } else {
            layoutParams = ViewGroup.LayoutParams(width, height)
        }
        request.buildRequest(this).into(this)
    }

    /** Stops a pending load and shows nothing. */
    fun clear() {
        Glide.with(this).clear(this)
        setImageDrawable(null)
    }
}
