/*
 * Animator listener that tints the button's background with each animated color. The animator must
 * produce Int values, or the cast throws.
 */
package app.search.listener

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.widget.Button

internal class ButtonColorAnimator(
    private val continueButton: Button
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val color = animation.animatedValue as Int
        val colorList = ColorStateList.valueOf(color)
        androidx.core.view.ViewCompat.setBackgroundTintList(continueButton, colorList)
    }
}
