/*
 * Can be registered on any Animator wherever a listener object is required but none of the four
 * events should trigger work.
 */
package app.ui

import android.animation.Animator

// Animator listener that ignores every callback.
class EmptyAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
