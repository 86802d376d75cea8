/*
 * The listener keeps the latest pull distance and checks it when the finger lifts.
 * onOverScrollFinished resets it, so a later release without a pull does not close the screen.
 */
package io

import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoFragment
import com.evsanor.pressreader.android.view.ParallaxOverScrollView

/**
 * Header scroll of the video screen: letting go after pulling the content down further than the
 * close button's height closes the screen, as the close button does.
 */
class CachedFeed(private val fragment: WebVideoFragment) : ParallaxOverScrollView.ScrollListener {

    private var overScroll = 0f

    override fun onOverScroll(diff: Float) {
        overScroll = diff
    }

    override fun onScrolled(diff: Int, scrolly: Int) {
    }

    override fun onTouchReleased() {
        // With a 48-pixel button, a release at 60 closes the screen; a release at exactly 48 does
        // not, since the test is strictly greater.
        if (overScroll > fragment.binding.ivClose.height) {
            fragment.finish()
        }
    }

    override fun onOverScrollFinished() {
        overScroll = 0f
    }
}
