package app.ui2

import android.media.MediaPlayer
import android.view.View
import app.article2.PageElement
import com.evsanor.pressreader.android.view.VideoView

/**
 * Toggles between pausing and starting playback depending on whether the player is currently
 * playing.
 */
class PlayPauseClickListener(val mediaPlayer: MediaPlayer, val videoView: VideoView, val listener: VideoView.PreparedListener) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (mediaPlayer.isPlaying) {
            videoView.mPlayButton.setImageResource(android.R.drawable.ic_media_play)
            videoView.mVideoView.pause()
            if (!videoView.shouldHideFloatPlayButton() && !videoView.mIsAudio) {
                videoView.mFloatPlayButton.setVisibility(0)
            }
        } else {
            listener.startPlayback()
        }
        // The same "pauseReStart" event is recorded on both pause and resume, so analytics cannot
        // tell the two apart.
        videoView.mAnalyticsTracker.trackMediaEvent(
            if (videoView.mIsAudio) PageElement.MediaType.audio else PageElement.MediaType.video,
            "pauseReStart",
            videoView.mMediaInfo.mediaId,
            videoView.mMediaInfo.articleId,
            videoView.mMediaInfo.issueId
        )
    }
}
