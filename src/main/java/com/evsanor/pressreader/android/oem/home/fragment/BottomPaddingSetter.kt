/*
 * A (width, height) callback that replaces only the pager's bottom padding with the height run
 * through DisplayUtils.dpToPx; width is ignored and start, top and end padding are kept.
 */
package com.evsanor.pressreader.android.oem.home.fragment

import androidx.viewpager.widget.ViewPager
import app.config.DisplayUtils

class BottomPaddingSetter(private val pager: ViewPager) : (Int, Int) -> Unit {
    override fun invoke(width: Int, height: Int) {
        height.apply {
            pager.setPadding(
                pager.paddingStart,
                pager.paddingTop,
                pager.paddingEnd,
                DisplayUtils.dpToPx(this)
            )
        }
    }
}
