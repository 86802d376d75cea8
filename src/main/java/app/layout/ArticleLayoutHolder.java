/*
 * View binding that keeps direct references to the views of an article layout so callers reach
 * them without lookups; the content scroll view acts as the root.
 */
package app.layout;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.view.ParallaxOverScrollView;

import androidx.viewbinding.ViewBinding;

public final class ArticleLayoutHolder implements ViewBinding {
    public final ParallaxOverScrollView contentScroll;
    public final FrameLayout contentFrame;
    public final ImageView coverImage;
    public final ParallaxOverScrollView headerScroll;
    public final TextView titleView;
    public final WebView webView;

    /**
     * References are stored exactly as passed, with no null checks.
     */
    public ArticleLayoutHolder(ParallaxOverScrollView contentScroll, FrameLayout contentFrame, ImageView coverImage, ParallaxOverScrollView headerScroll, TextView titleView, WebView webView) {
        this.contentScroll = contentScroll;
        this.contentFrame = contentFrame;
        this.coverImage = coverImage;
        this.headerScroll = headerScroll;
        this.titleView = titleView;
        this.webView = webView;
    }

    /**
     * Callers asking for the root view receive the content scroller rather than the header
     * scroller.
     */
    @Override
    public final View getRoot() {
        return contentScroll;
    }
}
