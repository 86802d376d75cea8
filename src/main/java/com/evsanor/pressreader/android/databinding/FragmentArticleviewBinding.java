/*
 * Binds the article screen's layout into typed fields. inflate creates the view and hands it to
 * bind, which requires the content and article_content children, wraps the article_content frame
 * and its child views into a NativeFlowBinding, and builds the binding around the root. pager is
 * read from that NativeFlowBinding once, when the binding is constructed.
 */
package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;
import com.evsanor.theborneopost.android.R;

import app.binding.NativeFlowBinding;

/**
 * View binding of fragment_articleview: the background that closes the article when tapped, and
 * the article content (the native flow views).
 */
public final class FragmentArticleviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View content;
    @NonNull
    public final NativeFlowBinding articleContent;
    /** The article pager (the article content's view pager). */
    @NonNull
    public final ViewPager2 pager;

    private FragmentArticleviewBinding(@NonNull FrameLayout rootView, @NonNull View content,
                                       @NonNull NativeFlowBinding articleContent) {
        this.rootView = rootView;
        this.content = content;
        this.articleContent = articleContent;
        this.pager = articleContent.viewPager;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentArticleviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false so the parent only supplies layout parameters; the view is added
        // by hand below.
        View root = inflater.inflate(R.layout.fragment_articleview, parent, false);
        // A null parent with attachToParent true is tolerated here: the view is then simply not
        // added anywhere.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentArticleviewBinding bind(@NonNull View rootView) {
        View content = ViewBindings.findChildViewById(rootView, R.id.content);
        FrameLayout flow = ViewBindings.findChildViewById(rootView, R.id.article_content);
        // These two are the only required views; a missing one fails at once with a
        // NullPointerException naming the layout, while the inner lookups below may yield null.
        if (content == null || flow == null) {
            throw new NullPointerException("Missing required view in fragment_articleview");
        }
        // Each inner lookup searches under the flow frame, not the whole root, and its explicit
        // type argument casts the result, so a view of the wrong class throws ClassCastException
        // here.
        NativeFlowBinding articleContent = new NativeFlowBinding(flow,
                ViewBindings.<ImageView>findChildViewById(flow, R.id.espy_panel_button),
                ViewBindings.<ImageView>findChildViewById(flow, R.id.hero_tooltip),
                ViewBindings.<FrameLayout>findChildViewById(flow, R.id.anchor),
                ViewBindings.<FrameLayout>findChildViewById(flow, R.id.anchor_layout),
                ViewBindings.<ArticleToolsBlock>findChildViewById(flow, R.id.article_tools),
                ViewBindings.<ImageView>findChildViewById(flow, R.id.btn_next),
                ViewBindings.<ImageView>findChildViewById(flow, R.id.btn_prev),
                ViewBindings.<FrameLayout>findChildViewById(flow, R.id.content_layout),
                ViewBindings.<ConstraintLayout>findChildViewById(flow, R.id.flow_content),
                ViewBindings.<AnimatedPagePreview>findChildViewById(flow, R.id.panel_animated_preview),
                ViewBindings.<ProgressBar>findChildViewById(flow, R.id.progress_bar),
                ViewBindings.<FrameLayout>findChildViewById(flow, R.id.panel_container),
                ViewBindings.<Toolbar>findChildViewById(flow, R.id.toolbar),
                ViewBindings.<ViewPager2>findChildViewById(flow, R.id.view_pager));
        // The cast requires the layout's root to be a FrameLayout; any other root fails with
        // ClassCastException.
        return new FragmentArticleviewBinding((FrameLayout) rootView, content, articleContent);
    }
}
