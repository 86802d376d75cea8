/*
 * Shows a listener each touch headed for the children before the FrameLayout default decides, so
 * watching never takes a gesture from a child.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.ui2.TouchListener

/**
 * A frame that shows every touch passing down to its children to a listener first, without
 * taking the touch from them.
 */
class FrameLayoutInterceptingTouches @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var interceptTouchListener: TouchListener? = null

    fun setInterceptTouchListener(listener: TouchListener?) {
        interceptTouchListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Android calls this only while a child handles the gesture; if no child takes the down
        // event, later events bypass this method and the listener.
        interceptTouchListener?.onTouch(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
