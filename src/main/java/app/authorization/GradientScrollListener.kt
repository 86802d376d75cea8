/*
 * Reruns the gradient adjustment each time the view tree reports a scroll change.
 */
package app.authorization

import android.view.ViewTreeObserver

class GradientScrollListener(
    val gradientAdjuster: () -> Unit,
) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        gradientAdjuster()
    }
}
