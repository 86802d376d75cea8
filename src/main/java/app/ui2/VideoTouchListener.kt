/*
 * Toggles the video control panel on each touch-down unless controls are locked. Showing it
 * schedules mHideControlPanelTask after 3000 ms, and hiding it removes that pending task so it
 * cannot fire later.
 */
package app.ui2

import android.view.MotionEvent
import android.view.View

import com.evsanor.pressreader.android.view.VideoView

class VideoTouchListener(val videoView: VideoView) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (!videoView.mControlsLocked && event.action == MotionEvent.ACTION_DOWN) {
            if (videoView.mControlPanel.visibility == View.GONE) {
                videoView.mControlPanel.visibility = View.VISIBLE
                videoView.mControlPanel.postDelayed(videoView.mHideControlPanelTask, 3000)
            } else {
                videoView.mControlPanel.visibility = View.GONE
                videoView.mControlPanel.removeCallbacks(videoView.mHideControlPanelTask)
            }
        }

        // Returns mFullScreen, so the touch is consumed only in full screen and otherwise passes
        // on.
        return videoView.mFullScreen
    }
}
