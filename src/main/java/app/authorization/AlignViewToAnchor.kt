package app.authorization

import android.view.View

/**
 * Centers [targetView] vertically on [anchorView]: when [alignTop] is true it starts from the
 * anchor's y, otherwise from the anchor's y location in the window.
 */
class AlignViewToAnchor(
    val anchorView: View,
    val targetView: View,
    val alignTop: Boolean,
) : Function0<Unit> {
    override fun invoke() {
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        val y = if (this.alignTop) {
            anchorView.getY()
        } else {
            location[1].toFloat()
        }
        val height = targetView.getHeight()
        // Integer halves are taken before adding; e.g. y 100, height 41, target height 21 gives 100 + 20 -
        // 10 = 110. The target's height is used to centre it.
        targetView.setY(y + anchorView.getHeight() / 2 - height / 2)
    }
}
