package app.article2;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;

import app.calrilor.handlers.VideoHolder;
import com.evsanor.pressreader.android.view.BaseVideoView;
import com.evsanor.pressreader.android.view.VideoView;
import com.evsanor.pressreader.android.view.VideoWebView;

public final class VideoPageItem extends VideoCapablePageItem {
    public VideoViewListener listener;
    public BaseVideoView videoView;
    public boolean videoAttached;
    public RectF videoRect;
    public VideoHolder videoHolder;
    public boolean autoplayEnabled;

    /**
     * Puts the item's player over the page in parent, made on first use (a web player for a
     * YouTube video, else the app's player, without picture for audio), and starts it.
     */
    @Override
    public void attachViews(ViewGroup parent) {
        if (videoHolder == null) {
            // The page's issue is not known here; tracking gets empty issue fields.
            videoHolder = new VideoHolder("", "", String.valueOf(pageNumber));
        }
        if (videoView == null) {
            videoView = mediaType == MediaType.youtube
                    ? new VideoWebView(parent.getContext(), parent, videoRect, false, listener, videoHolder)
                    : new VideoView(parent.getContext(), false, mediaType == MediaType.audio, listener, videoHolder);
        }
        if (videoView.getParent() == null) {
            parent.addView(videoView);
        }
        videoView.playVideo(videoUrl);
        videoAttached = true;
    }

    public void detachViews(ViewGroup parent) {
        BaseVideoView videoView = this.videoView;
        if (videoView != null) {
            parent.removeView(videoView);
            videoView.detach(parent);
        }

        videoAttached = false;
    }

    @Override
    public void drawContent(Canvas canvas, float scale, RectF drawRect) {
        BaseVideoView videoView = this.videoView;
        ViewGroup.MarginLayoutParams lp;
        // The attached-view path reads videoView's layout params, so videoAttached needs a
        // non-null view.
        if (videoAttached && (videoView == null || !videoView.isFullScreen())) {
            // position the attached video view over the item's layout rect
            lp = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            lp.width = (int) (layoutRect.width * scale);
            lp.height = (int) (layoutRect.height * scale);
            lp.leftMargin = (int) drawRect.left;
            // For audio the top margin is drawRect.bottom minus layoutRect.top plus
            // layoutRect.height; otherwise it is the draw top.
            lp.topMargin = (int) (mediaType == MediaType.audio ? drawRect.bottom - layoutRect.top + layoutRect.height : drawRect.top);
            videoView.setLayoutParams(lp);
        } else {
            // When the view is not attached, or is full screen, the rect is scaled from the layout
            // size and the normal content is drawn.
            RectF r = this.videoRect;
            r.left = drawRect.left;
            r.top = drawRect.top;
            r.right = layoutRect.width * scale + drawRect.left;
            r.bottom = layoutRect.height * scale + drawRect.top;
            if (videoView != null) {
                videoView.setVideoRect(r);
            }
            super.drawContent(canvas, scale, drawRect);
        }
    }

    @Override
    public boolean hasOverlay(ViewGroup parent) {
        // With autoplay on, a view not yet made is created by attachViews; an existing view
        // is attached once ready.
        if (autoplayEnabled && (videoView == null || videoView.ready)) {
            attachViews(parent);
            parent.postInvalidate();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void release() {
        BaseVideoView videoView = this.videoView;
        if (videoView != null && videoView.isFullScreen()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            lp.leftMargin = 0;
            lp.topMargin = 0;
            // With MATCH_PARENT a full-screen view fills its parent with no margins.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(lp);
        }
    }
}
