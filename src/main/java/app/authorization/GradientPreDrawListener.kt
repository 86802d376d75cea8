/*
 * Reruns the gradient adjustment before each draw and returns true so the draw goes ahead.
 */
package app.authorization

import android.view.ViewTreeObserver

class GradientPreDrawListener(
    val gradientAdjuster: () -> Unit,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        gradientAdjuster()
        return true
    }
}
