/*
 * Animator listener that sets the button's text color to each animated value. The animator must
 * produce Int colors, or the cast throws ClassCastException.
 */
package app.search.listener

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.widget.Button

internal class ButtonTextColorAnimator(
    private val continueButton: Button
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val color = animation.animatedValue as Int
        val colorList = ColorStateList.valueOf(color)
        continueButton.setTextColor(colorList)
    }
}
