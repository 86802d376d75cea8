/*
 * A `NestedScrollView` whose scroll changes drive a parallax header, track the furthest visible
 * bottom, and on smaller screens feed toolbar tinting and end-of-content handling. It all runs
 * through its listener, which must also be a `ParallaxListener`.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import app.config.DisplayUtils
import kotlin.math.max
import app.reading.ParallaxListener
import app.scroll2.ScrollSettleTask
import app.scroll2.StickyHeaderScroller

class ParallaxScrollView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    var listener: ScrollListener? = null

    interface ScrollListener
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.let {
            val dy = t - oldt
            // `ScrollListener` has no members, so the listener is cast here and must implement
            // `ParallaxListener` or the cast throws.
            val parallaxListener = it as ParallaxListener
            val articleView = parallaxListener.articleView
            // The header follows at half the scroll speed
            articleView.parallaxHeader.translationY = max(0, t / 2).toFloat()
            val scrollView = parallaxListener.scrollView
            // Keeps the largest visible bottom edge reached so far.
            articleView.maxScrollBottom = max(articleView.maxScrollBottom, scrollView.height + t)
            if (!DisplayUtils.isLargeScreen()) {
                val toolbarTinter = parallaxListener.toolbarTinter
                toolbarTinter.onScroll(t, dy)
                // The end of the content has been reached
                if (scrollView.height + t == scrollView.getChildAt(0).height) {
                    val scroller = toolbarTinter as StickyHeaderScroller
                    scroller.reachedEnd = true
                    scroller.view.postDelayed(ScrollSettleTask(scroller), 500L)
                }
            }
        }
    }
}
