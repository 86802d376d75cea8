/*
 * Records a complete analytics event when playback finishes. It is typed audio or video by the
 * view's audio flag and tagged with the issue date, slug and page number from its media info.
 */
package app.ui2

import android.media.MediaPlayer
import app.article2.PageElement
import app.browse.CompositeAnalyticsTracker
import com.evsanor.pressreader.android.view.VideoView

class VideoCompletionListener(val videoView: VideoView) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        CompositeAnalyticsTracker.validatePageEvent(
            if (videoView.mIsAudio) PageElement.MediaType.audio else PageElement.MediaType.video,
            "complete",
            videoView.mMediaInfo.issueDate,
            videoView.mMediaInfo.issueSlug,
            videoView.mMediaInfo.pageNumber
        )
    }
}
