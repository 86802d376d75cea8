package com.evsanor.pressreader.android.ui

import android.view.MotionEvent
import app.ui2.GestureTouchListener

/**
 * Turns gestures on the order screen into mode changes and events.
 */
class NewOrderGestureListener(
    private val fragment: NewOrderFragment,
    private val trackAnalytics: Boolean
) : GestureTouchListener() {
    override fun onPinch() {
        fragment.startDownload(2)
    }

    /**
     * With analytics on, a tap is logged and starts order type 2 with both flags false; otherwise
     * it starts type 0.
     */
    override fun onSingleTap(event: MotionEvent?) {
        if (trackAnalytics) {
            fragment.analyticsService.trackAllPaymentOptions()
            fragment.startDownload(2, false, false)
        } else {
            fragment.startDownload(0)
        }
    }

    override fun onSwipeRight() {
        fragment.dispatch(NewOrderAction.OnPaymentOpen)
    }

    override fun onSwipeLeft() {
        fragment.dispatch(NewOrderAction.OnCalendarOpen)
    }
}
