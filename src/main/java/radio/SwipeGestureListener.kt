/*
 * Turns fling gestures into one of four optional callbacks, chosen by the dominant velocity axis;
 * vertical flings act only when verticalEnabled is set.
 */
package radio

import android.view.GestureDetector
import android.view.MotionEvent

class SwipeGestureListener(
    private val verticalEnabled: Boolean,
    private val onSwipeLeft: (() -> Unit)?,
    private val onSwipeRight: (() -> Unit)?,
    private val onSwipeDown: (() -> Unit)?,
    private val onSwipeUp: (() -> Unit)?
) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Equal magnitudes take the vertical branch; e.g. velocityX -800 with velocityY 300 picks
        // left.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                onSwipeLeft?.invoke()
            } else {
                onSwipeRight?.invoke()
            }
        } else {
            if (verticalEnabled) {
                if (velocityY < 0) {
                    onSwipeUp?.invoke()
                } else {
                    onSwipeDown?.invoke()
                }
            } else {
                // Vertical gestures are not supported
                return true
            }
        }
        // Every path returns true, so the fling counts as handled even when the matching callback
        // is null.
        return true
    }
}
