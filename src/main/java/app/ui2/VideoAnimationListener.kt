/*
 * Listens to a ValueAnimator's updates for a VideoView. Each update reads the animator's current
 * Float value and touches the view's mViewParams.
 */
package app.ui2

import android.animation.ValueAnimator
import android.graphics.Point
import android.view.ViewGroup

import com.evsanor.pressreader.android.view.VideoView

class VideoAnimationListener(
    val animator: ValueAnimator,
    val layoutParams: ViewGroup.MarginLayoutParams,
    val videoView: VideoView,
    val screenSize: Point
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
        val offset = animator.animatedValue as Float

        // Throws while mViewParams has not been set
        videoView.mViewParams
    }
}
