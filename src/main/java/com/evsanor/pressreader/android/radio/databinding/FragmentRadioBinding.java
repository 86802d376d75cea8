/*
 * Binds the radio screen's layout to typed fields. inflate creates the tree, and the private
 * constructor, reached only from inflate, looks up each view under the RelativeLayout root by id,
 * once. The root is held in a public field as well as returned by getRoot. All fields are final,
 * so they keep the views found at construction for the binding's whole life.
 */
package com.evsanor.pressreader.android.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.radio.ui.widget.DotPagerView;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of the radio screen (fragment_radio): the toolbar, the article preview switcher over
 * the gesture area, and the playback controls with their progress bar.
 */
public final class FragmentRadioBinding implements ViewBinding {
    public final RelativeLayout root;
    public final View radioToolbar;
    public final View radioToolbarToc;
    public final View radioToolbarClose;
    public final TextView radioToolbarTitle;
    public final ImageView radioToolbarMasthead;
    public final ViewSwitcher articlePreviewSwitcher;
    public final TextView titleText;
    public final View gestureArea;
    public final ViewPager pager;
    public final View radioLoading;
    public final View playbackControlStatus;
    public final View timeline;
    public final SeekBar radioPlaybackProgress;
    public final TextView elapsedText;
    public final TextView durationText;
    public final ImageView playbackControlRewind15;
    public final ImageView playbackControlPrev;
    public final ImageView playbackControlPlay;
    public final ProgressBar progressBar;
    public final ImageView playbackControlNext;
    public final ImageView playbackControlSkip15;
    public final ImageView playbackControlSpeed;
    public final DotPagerView dotPagerNew;

    /**
     * Each lookup searches the root's tree with findViewById, which also checks root itself. Each
     * assignment casts the result to its field's type, so a layout view of another class throws
     * ClassCastException here.
     */
    private FragmentRadioBinding(RelativeLayout root) {
        this.root = root;
        this.radioToolbar = root.findViewById(R.id.radio_toolbar);
        this.radioToolbarToc = root.findViewById(R.id.radio_toolbar_toc);
        this.radioToolbarClose = root.findViewById(R.id.radio_toolbar_close);
        this.radioToolbarTitle = root.findViewById(R.id.radio_toolbar_title);
        this.radioToolbarMasthead = root.findViewById(R.id.radio_toolbar_masthead);
        this.articlePreviewSwitcher = root.findViewById(R.id.article_preview_switcher);
        this.titleText = root.findViewById(R.id.title_text);
        this.gestureArea = root.findViewById(R.id.gesture_area);
        this.pager = root.findViewById(R.id.pager);
        this.radioLoading = root.findViewById(R.id.radio_loading);
        this.playbackControlStatus = root.findViewById(R.id.playback_control_status);
        this.timeline = root.findViewById(R.id.timeline);
        this.radioPlaybackProgress = root.findViewById(R.id.radio_playback_progress);
        this.elapsedText = root.findViewById(R.id.elapsed_text);
        this.durationText = root.findViewById(R.id.duration_text);
        this.playbackControlRewind15 = root.findViewById(R.id.playback_control_rewind15);
        this.playbackControlPrev = root.findViewById(R.id.playback_control_prev);
        this.playbackControlPlay = root.findViewById(R.id.playback_control_play);
        this.progressBar = root.findViewById(R.id.progress_bar);
        this.playbackControlNext = root.findViewById(R.id.playback_control_next);
        this.playbackControlSkip15 = root.findViewById(R.id.playback_control_skip15);
        this.playbackControlSpeed = root.findViewById(R.id.playback_control_speed);
        this.dotPagerNew = root.findViewById(R.id.dot_pager_new);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentRadioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate adds the layout to parent and returns parent itself
        // rather than the new view, so the view must be fetched separately.
        View view = inflater.inflate(R.layout.fragment_radio, parent, attachToParent);
        // The inflated view is the last child added: e.g. a parent that held two children before
        // inflating gets the layout at index 2, which is getChildCount() - 1. Without attaching,
        // inflate's result is the layout root itself. Either way it must be a RelativeLayout for
        // the cast.
        return new FragmentRadioBinding((RelativeLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view));
    }
}
