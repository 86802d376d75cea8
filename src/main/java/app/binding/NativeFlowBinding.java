/*
 * Holds the views of the native reading flow screen under a FrameLayout root: a ViewPager2 of
 * pages, previous and next buttons, an article tools block, a toolbar, an animated page preview,
 * and panel and content containers. The constructor only stores references, and getRoot() returns
 * that FrameLayout. getBannerHolderBottom() is the one view that is found by id on demand instead
 * of being held in a field.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import androidx.viewbinding.ViewBinding;

public final class NativeFlowBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ArticleToolsBlock articleTools;
    @NonNull
    public final ImageView btnNext;
    @NonNull
    public final ImageView btnPrev;
    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final ConstraintLayout content;
    @NonNull
    public final AnimatedPagePreview panelAnimatedPreview;
    @NonNull
    public final FrameLayout panelContainer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Arguments are positional and many share a type (FrameLayout, ImageView), so callers must
     * keep this exact order; only the fields assigned below can be reached afterwards.
     */
    public NativeFlowBinding(@NonNull final FrameLayout rootView, @NonNull final ImageView espyPanelButton, @NonNull final ImageView heroTooltip, @NonNull final FrameLayout anchor, @NonNull final FrameLayout anchorLayout, @NonNull final ArticleToolsBlock articleTools, @NonNull final ImageView btnNext, @NonNull final ImageView btnPrev, @NonNull final FrameLayout contentLayout, @NonNull final ConstraintLayout content, @NonNull final AnimatedPagePreview panelAnimatedPreview, @NonNull final ProgressBar progressBar, @NonNull final FrameLayout panelContainer, @NonNull final Toolbar toolbar, @NonNull final ViewPager2 viewPager) {
        this.rootView = rootView;
        this.articleTools = articleTools;
        this.btnNext = btnNext;
        this.btnPrev = btnPrev;
        this.contentLayout = contentLayout;
        this.content = content;
        this.panelAnimatedPreview = panelAnimatedPreview;
        this.panelContainer = panelContainer;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    /** The bottom banner frame over the article pages (banner_holder_bottom in fragment_articleview). */
    @NonNull
    public FrameLayout getBannerHolderBottom() {
        // Searches rootView's subtree on each call instead of caching the result, so it follows
        // the current hierarchy, and the id must be present under this root.
        return rootView.findViewById(com.evsanor.theborneopost.android.R.id.banner_holder_bottom);
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
