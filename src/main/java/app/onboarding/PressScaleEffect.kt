/*
 * Gives a view press feedback by scaling it about its centre. It shrinks to 95% on press and
 * returns to 100% on release, over 200 ms. Callers invoke updatePressedState() whenever the view's
 * drawable state changes. Only one animation runs at a time. A change that arrives during an
 * animation is picked up when it ends, because the end listener calls updatePressedState() again.
 */
package app.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

class PressScaleEffect(view: View) {
    val view: View
    var pressed = false
    var animator: AnimatorSet? = null
    fun updatePressedState() {
        val drawableState = view.drawableState
        var isCurrentlyPressed = false
        for (s in drawableState) {
            if (s == android.R.attr.state_pressed) {
                isCurrentlyPressed = true
            }
        }
        // Nothing starts while an animation is running or when the pressed state is unchanged. For
        // example, a release that happens during the press animation is handled once that
        // animation ends.
        if (pressed != isCurrentlyPressed && animator == null) {
            // The pivot is reset to the measured centre each time, so a 200x80 view scales about
            // (100, 40).
            val halfWidth = view.measuredWidth / 2.0f
            if (view.pivotX != halfWidth) {
                view.pivotX = halfWidth
            }
            val halfHeight = view.measuredHeight / 2.0f
            if (view.pivotY != halfHeight) {
                view.pivotY = halfHeight
            }
            pressed = isCurrentlyPressed
            // Both axes animate from the current scaleX value.
            val stateFromScale = view.scaleX
            val stateToScale = if (isCurrentlyPressed) 0.95f else 1.0f
            val scaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, stateFromScale, stateToScale)
            val scaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, stateFromScale, stateToScale)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 200L
            // Pressing decelerates into 0.95, while releasing overshoots past 1.0 with tension 3
            // before it settles.
            animatorSet.interpolator = if (isCurrentlyPressed) DecelerateInterpolator() else OvershootInterpolator(3.0f)
            animatorSet.play(scaleXAnim).with(scaleYAnim)
            animatorSet.duration = 200L
            animator = animatorSet
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                // Cancelling resets the view to unpressed and full size without reading the
                // drawable state again.
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    animator = null
                    pressed = false
                    view.scaleX = 1f
                    view.scaleY = 1f
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Clearing animator before the call lets updatePressedState() start the next
                    // animation if the state changed in the meantime.
                    animator = null
                    updatePressedState()
                }
            })
            animator?.start()
        }
    }

    /**
     * Constructor
     *
     * @param view View to perform press scale effect.
     */
    init {
        this.view = view
    }
}
