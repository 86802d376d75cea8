/*
 * An abstract frame that subclasses fill in to play a video over a page item. It holds only public
 * flags and a cancel callback, which the page item and the subclasses read and write directly.
 * Playing, placing and detaching are left to the subclass. @JvmField lets Java callers use the
 * flags as plain fields, without accessors.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.RectF
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A video shown over a page item: played from its URL, placed at the item's rect, taken off its
 * parent again when the item lets go of it.
 */
abstract class BaseVideoView(context: Context) : FrameLayout(context) {

    /** Told about the video of a page item. */
    interface VideoViewCallback

    /** True while the video is shown in its parent. */
    @JvmField
    var attached: Boolean = false

    /** True once the video can be shown without waiting. */
    @JvmField
    var ready: Boolean = false

    /** Shown full screen from the start (set at construction). */
    @JvmField
    var mForceFullScreen: Boolean = false

    /** Switched to full screen by the user. */
    @JvmField
    var mFullScreen: Boolean = false

    /** In forced full screen, the full-screen control closes the video (takes it off its page item). */
    @JvmField
    var mCancelable: Boolean = false

    /** The page item's callback, told when the video is closed. */
    @JvmField
    var mOnCancelListener: VideoViewCallback? = null

    abstract fun playVideo(videoUrl: String)

    abstract fun detach(parentView: ViewGroup)

    /**
     * Not derived here from mForceFullScreen or mFullScreen; each subclass gives the answer
     * itself.
     */
    abstract fun isFullScreen(): Boolean

    /**
     * Called with the item's rect as a RectF, so positions and sizes may be fractional.
     */
    abstract fun setVideoRect(viewRect: RectF)
}
