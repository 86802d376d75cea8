/*
 * Touch listener that passes each event to a GestureDetector; let discards the detector's result,
 * so every event is reported as consumed.
 */
package radio

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class GestureForwardingTouchListener(
    private val gestureDetector: GestureDetector
) : View.OnTouchListener {
    override fun onTouch(
        v: View?,
        event: MotionEvent
    ): Boolean {
        return gestureDetector.onTouchEvent(event).let { true }
    }
}
