/*
 * Layout listener that passes the view's new size to the preview page selector whenever the width
 * or height changes.
 */
package app.dialog2

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class LayoutChangeListener(private val router: FlowRouterFragment) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) = router.run {
        // A pure move keeps the size and is ignored; for example, going from 0,0,100,200 to
        // 10,10,110,210 stays 100x200.
        if (bottom - top != oldBottom - oldTop || right - left != oldRight - oldLeft) {
            val width = right - left
            // Zero or negative sizes are skipped, so initDimensions only ever receives positive
            // values.
            if (width <= 0) return@run

            val height = bottom - top
            if (height <= 0) return@run

            flowViewModel.articlePreviewLayoutManager.initDimensions(context, width, height)
        }
    }
}
