/*
 * Passes every touch straight to content and returns content's answer, so the overlay consumes
 * exactly what content consumes.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.view.MotionEvent
import android.view.View

/**
 * Laid over the page above its content while a web video plays: the page's gestures reach the
 * content beneath it.
 */
class GestureView(context: Context, videoView: VideoWebView, val content: View) : View(context) {

    override fun onTouchEvent(event: MotionEvent): Boolean = content.dispatchTouchEvent(event)
}
