/*
 * Dispatches a synthetic down event and then an up event to the container. The point comes from
 * the video web view's stored margins and size.
 */
package app.ui2

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.evsanor.pressreader.android.view.VideoWebView

class TouchDispatchRunnable(val videoWebView: VideoWebView, val container: ViewGroup) : Runnable {
    override fun run() {
        val duration: Long = 100
        val uptime = SystemClock.uptimeMillis()
        val params = videoWebView.mViewParams
        // The point is the margin plus half the size. For leftMargin 20 and width 300, x = 170.
        val downX = params.leftMargin + params.width / 2
        val downY = params.topMargin + params.height / 2
        var down = MotionEvent.obtain(
            uptime, uptime + duration, MotionEvent.ACTION_DOWN,
            downX.toFloat(), downY.toFloat(), 0
        )
        // The down event has event time uptime+100. The up event uses uptime+101 as its down time
        // and uptime+300 as its event time.
        val up = MotionEvent.obtain(
            uptime + duration + 1, uptime + duration * 3,
            MotionEvent.ACTION_UP, downX.toFloat(), downY.toFloat(), 0
        )

        // simulate a tap at the centre of the view
        container.dispatchTouchEvent(down)
        container.dispatchTouchEvent(up)
    }
}
