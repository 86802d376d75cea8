package app.ui2

import android.media.MediaPlayer
import app.article2.PageElement
import com.evsanor.pressreader.android.view.VideoView

/**
 * Only records a "complete" analytics event; it does not reset the player or its buttons.
 */
class VideoCompletionListener(val videoView: VideoView) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        videoView.mAnalyticsTracker.trackMediaEvent(
            if (videoView.mIsAudio) PageElement.MediaType.audio else PageElement.MediaType.video,
            "complete",
            videoView.mMediaInfo.mediaId,
            videoView.mMediaInfo.articleId,
            videoView.mMediaInfo.issueId
        )
    }
}
