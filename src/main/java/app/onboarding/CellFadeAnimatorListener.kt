/*
 * Fades a publication cell's name in behind another animation. The name is hidden when the watched
 * set starts, fades to full opacity once the set ends, and is shown at once if the set is
 * cancelled.
 */
package app.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import com.evsanor.pressreader.android.onboarding.PublicationCell

class CellFadeAnimatorListener(val cell: PublicationCell, animator: AnimatorSet) : AnimatorListenerAdapter() {
    val animator: Animator = animator

    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
        super.onAnimationStart(animation, isReverse)
        cell.name.alpha = 0f
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // The fade reuses the set's own duration, so a 300 ms set gives a 300 ms fade.
        cell.name.animate().setDuration(animator.duration).alpha(1f).start()
    }

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        cell.name.alpha = 1f
    }
}
