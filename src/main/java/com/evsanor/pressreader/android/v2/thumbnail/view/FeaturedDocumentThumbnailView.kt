/*
 * Inflates the layout chosen by layoutId into itself, then uses the layout parameters of the
 * inflated thumbnail view to record whether that thumbnail has a fixed size.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.evsanor.theborneopost.android.R

open class FeaturedDocumentThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Read during init, so an override runs before the subclass's own properties are initialized;
     * it must return a layout containing a view with id thumbnail.
     */
    open val layoutId: Int
        get() = R.layout.thumbnail_view

    var thumbnailSizeExplicit: Boolean = false

    init {
        LayoutInflater.from(context).inflate(layoutId, this)
        // The thumbnail counts as explicitly sized when neither dimension wraps its content
        thumbnailSizeExplicit = findViewById<View>(R.id.thumbnail).layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT &&
                findViewById<View>(R.id.thumbnail).layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
