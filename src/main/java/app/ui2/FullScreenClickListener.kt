/*
 * Toggles a video view between full screen and inline. When full screen is forced, a cancelable
 * view is detached from its page instead. Otherwise a 350 ms accelerating animator drives the
 * resize through a VideoAnimationListener, the button image is reset, and the full-screen flag is
 * flipped right after the animation starts.
 */
package app.ui2

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import com.evsanor.pressreader.android.view.VideoView
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.article2.VideoPageItem
import app.article2.VideoViewListener

class FullScreenClickListener(val videoView: VideoView) :View.OnClickListener {
    override fun onClick(v: View?) {
        if (videoView.mForceFullScreen) {
            if (videoView.mCancelable) {
                // The cancel listener must be a VideoViewListener. Its page item removes the views
                // from the video's parent, which is then redrawn.
                val pageItem = ((videoView.mOnCancelListener) as VideoViewListener).videoPageItem
                val parent = pageItem.videoView.parent as ViewGroup
                pageItem.detachViews(parent)
                parent.postInvalidate()
            }
        } else {
            val lp = videoView.layoutParams as ViewGroup.MarginLayoutParams
            val mHideAnimator = ValueAnimator.ofFloat(0f, 1f)
            val FADE_OUT_MS = 350
            mHideAnimator.duration = FADE_OUT_MS.toLong()
            mHideAnimator.interpolator = AccelerateInterpolator()
            mHideAnimator.repeatCount = 0
            val videoSize = DisplayUtils.getScreenSize(videoView.context)
            // When going full screen, the current left margin is saved into the stored params
            // before the animation changes the layout.
            if (!videoView.mFullScreen) {
                videoView.videoView.alpha = 1f
                videoView.mViewParams.leftMargin = lp.leftMargin
            }
            mHideAnimator.addUpdateListener(
                VideoAnimationListener(
                    mHideAnimator, lp, videoView, videoSize
                )
            )
            videoView.fullScreenButton.setImageResource(R.drawable.am_fullscreen)
            mHideAnimator.start()
            // For audio, the video surface stays invisible.
            if (videoView.mIsAudio) {
                videoView.videoView.alpha = 0f
            }
            videoView.mFullScreen = !(videoView.mFullScreen)
        }
    }
}
