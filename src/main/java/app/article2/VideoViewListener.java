/*
 * Holds the video page item it was made for; it declares no callback methods itself.
 */
package app.article2;

import com.evsanor.pressreader.android.view.BaseVideoView;

public final class VideoViewListener implements BaseVideoView.VideoViewCallback {

    public final VideoPageItem videoPageItem;

    public VideoViewListener(VideoPageItem videoPageItem) {
        this.videoPageItem = videoPageItem;
    }
}
