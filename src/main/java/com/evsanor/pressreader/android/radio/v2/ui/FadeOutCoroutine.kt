/*
 * Waits two seconds, then switches to the main thread and fades the view's alpha from 1 to 0
 * linearly over one second; it returns once the animation starts, not when it ends.
 */
package com.evsanor.pressreader.android.radio.v2.ui

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun fadeOutCoroutine(view: View) {
    delay(2000)
    withContext(Dispatchers.Main) {
        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(1000).apply {
            interpolator = LinearInterpolator()
            start()
        }
    }
}
