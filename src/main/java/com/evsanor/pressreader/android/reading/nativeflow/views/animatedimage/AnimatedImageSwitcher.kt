/*
 * Keeps two full-size centre-cropped images stacked: the foreground holds the current drawable,
 * the background the previous one while a fade runs. setDrawable empties the background and shows
 * the new drawable fully opaque; setDrawableAnimated copies the foreground's drawable to the
 * background and fades the new one in from alpha 0 over FADE_DURATION.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Two stacked images: a new drawable either replaces the shown one at once or fades in over it.
 */
class AnimatedImageSwitcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val backgroundImage = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val foregroundImage = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(backgroundImage, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(foregroundImage, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Shows the drawable at once. */
    fun setDrawable(drawable: Drawable?) {
        // A running fade is cancelled first so it cannot keep changing alpha after this call sets
        // it.
        foregroundImage.animate().cancel()
        backgroundImage.setImageDrawable(null)
        foregroundImage.alpha = 1f
        foregroundImage.setImageDrawable(drawable)
    }

    /** Fades the drawable in over the one shown now. */
    fun setDrawableAnimated(drawable: Drawable?) {
        foregroundImage.animate().cancel()
        // The drawable shown now stays underneath, so the new one fades in over it instead of over
        // an empty view.
        backgroundImage.setImageDrawable(foregroundImage.drawable)
        foregroundImage.alpha = 0f
        foregroundImage.setImageDrawable(drawable)
        foregroundImage.animate().alpha(1f).setDuration(FADE_DURATION).start()
    }

    companion object {
        const val FADE_DURATION = 300L
    }
}
