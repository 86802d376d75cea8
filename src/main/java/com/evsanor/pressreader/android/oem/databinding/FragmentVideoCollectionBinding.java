/*
 * Typed access to the video collection screen's views. inflate creates the layout and calls bind,
 * which finds the back and logo images, the list, the toolbar and the title by id and passes them
 * to a constructor that just stores them.
 */
package com.evsanor.pressreader.android.oem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of fragment_video_collection: a toolbar with back button, title and logo over the
 * grid of videos.
 */
public final class FragmentVideoCollectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivLogo;
    /**
     * Holds only the view; nothing here sets its adapter or layout manager.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvTitle;

    /**
     * bind must pass arguments in this order; ivBack and ivLogo share a type, so swapping them
     * would still compile.
     */
    private FragmentVideoCollectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull ImageView ivLogo,
                                           @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivLogo = ivLogo;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVideoCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflate lets the parent supply layout parameters; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_video_collection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVideoCollectionBinding bind(@NonNull View rootView) {
        // Lookup types come from the constructor parameters, so a mismatched view class throws
        // ClassCastException; a missing id yields null, stored as is. The root must be a
        // LinearLayout.
        return new FragmentVideoCollectionBinding((LinearLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.iv_back),
                ViewBindings.findChildViewById(rootView, R.id.iv_logo),
                ViewBindings.findChildViewById(rootView, R.id.recycler_view),
                ViewBindings.findChildViewById(rootView, R.id.toolbar),
                ViewBindings.findChildViewById(rootView, R.id.tv_title));
    }
}
