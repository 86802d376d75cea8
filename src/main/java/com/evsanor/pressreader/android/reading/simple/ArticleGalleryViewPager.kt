/*
 * Shows an article gallery as a ViewPager with a black background and 10dp gaps between pages. It
 * exposes a public swipeLocked flag as a plain Java field and applies insets to the root view once
 * attached. It can also measure the widest usable image width from the hosting activity's visible
 * window frame.
 */
package com.evsanor.pressreader.android.reading.simple

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import app.config.DisplayUtils
import app.router.Navigator
import viewutils.ViewUtils

class ArticleGalleryViewPager(
    context: Context,
    attrs: AttributeSet?,
) : ViewPager(context, attrs) {
    @JvmField
    var swipeLocked: Boolean = false

    init {
        setBackgroundColor(Color.BLACK)
        setPageMargin(DisplayUtils.dpToPx(10))
    }

    private fun getDisplayRectangle(): Rect {
        val rect = Rect()
        // If no activity or window is found, the rect stays empty and reports width 0, which the
        // caller treats as the fallback case.
        val window = Navigator.ContextLookup.findActivity(getContext())?.window
        val view = window?.decorView
        view?.getWindowVisibleDisplayFrame(rect)
        return rect
    }

    private fun getImageMaxWidth(): Int {
        val width: Int = getDisplayRectangle().width()
        // An empty visible frame falls back to the full screen width.
        return if (width == 0) {
            getResources().getDisplayMetrics().widthPixels
        } else {
            width
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        ViewUtils.applyInsets(getRootView(), 3, false)
    }

    companion object {
        const val INITIAL_INDEX: Int = 0
    }
}
