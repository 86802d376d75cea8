/*
 * Tracks each gesture from its down point. Once the drag has gone sideways, it declines to
 * intercept for the rest of that gesture, so the children keep the events. Other moves go to
 * SwipeRefreshLayout as usual.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * Pull-to-refresh that leaves sideways drags to its children, so horizontal carousels inside the
 * list scroll instead of starting a refresh.
 */
class SwipeRefreshLayoutEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var horizontalDrag = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // A new gesture starts undecided; the flag holds until the next down event.
                horizontalDrag = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - startX)
                // With a 16 px slop, dx 20 and dy 10 locks the drag as horizontal. With dx 20 and
                // dy 30, or dx 10, the superclass decides.
                if (horizontalDrag || (dx > touchSlop && dx > abs(ev.y - startY))) {
                    horizontalDrag = true
                    // Returning false keeps events flowing to the child. Because the flag stays
                    // set, a later turn downward cannot start a refresh.
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
