/*
 * Typed access to the web video screen's views: the root frame, a frame for full-screen content,
 * the header scroll view, the close image, the article text and the WebView. inflate creates the
 * layout and calls bind, which looks each up by id and stores it; the binding holds no other
 * state.
 */
package com.evsanor.pressreader.android.oem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.pressreader.android.view.ParallaxOverScrollView;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of fragment_web_video: the video web view under a scrolling header, with a
 * container that holds the player while it is full screen.
 */
public final class FragmentWebVideoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout fullscreenView;
    @NonNull
    public final ParallaxOverScrollView headerScroll;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final TextView tvArticle;
    /**
     * Only the reference is held; nothing here loads content into the WebView or configures it.
     */
    @NonNull
    public final WebView webview;

    /**
     * Arguments follow bind's lookup order; rootView and fullscreenView are both FrameLayouts, so
     * a swap would still compile.
     */
    private FragmentWebVideoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fullscreenView,
                                    @NonNull ParallaxOverScrollView headerScroll, @NonNull ImageView ivClose,
                                    @NonNull TextView tvArticle, @NonNull WebView webview) {
        this.rootView = rootView;
        this.fullscreenView = fullscreenView;
        this.headerScroll = headerScroll;
        this.ivClose = ivClose;
        this.tvArticle = tvArticle;
        this.webview = webview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflate so the parent supplies layout parameters; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_web_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebVideoBinding bind(@NonNull View rootView) {
        // The root is cast to FrameLayout and each lookup to its parameter's type, so a wrong
        // class throws ClassCastException; a missing id gives null.
        return new FragmentWebVideoBinding((FrameLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.fullscreen_view),
                ViewBindings.findChildViewById(rootView, R.id.header_scroll),
                ViewBindings.findChildViewById(rootView, R.id.iv_close),
                ViewBindings.findChildViewById(rootView, R.id.tv_article),
                ViewBindings.findChildViewById(rootView, R.id.webview));
    }
}
