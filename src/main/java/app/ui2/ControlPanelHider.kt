/*
 * Hides the video view's control panel when run, as a delayed task.
 */
package app.ui2

import android.view.View

import com.evsanor.pressreader.android.view.VideoView

class ControlPanelHider(val videoView: VideoView) : Runnable {
    override fun run() {
        videoView.mControlPanel.visibility = View.GONE
    }
}
