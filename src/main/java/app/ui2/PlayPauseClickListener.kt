/*
 * Toggles playback of a video view. It pauses when the player is playing and otherwise resumes
 * through the prepared listener. In both cases it records a pauseReStart analytics event.
 */
package app.ui2

import android.media.MediaPlayer
import android.view.View
import app.article2.PageElement
import app.browse.CompositeAnalyticsTracker
import com.evsanor.pressreader.android.view.VideoView

class PlayPauseClickListener(val mediaPlayer: MediaPlayer, val videoView: VideoView, val listener: VideoView.PreparedListener) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (mediaPlayer.isPlaying) {
            videoView.playButton.setImageResource(android.R.drawable.ic_media_play)
            videoView.videoView.pause()
            // The floating play button reappears on pause unless it should stay hidden or the
            // media is audio.
            if (!videoView.shouldHideFloatPlayButton() && !videoView.mIsAudio) {
                videoView.floatPlayButton.setVisibility(View.VISIBLE)
            }
        } else {
            listener.startPlayback()
        }
        // The media type follows the audio flag, and the issue date, slug and page number come
        // from the view's media info.
        CompositeAnalyticsTracker.validatePageEvent(
            if (videoView.mIsAudio) PageElement.MediaType.audio else PageElement.MediaType.video,
            "pauseReStart",
            videoView.mMediaInfo.issueDate,
            videoView.mMediaInfo.issueSlug,
            videoView.mMediaInfo.pageNumber
        )
    }
}
