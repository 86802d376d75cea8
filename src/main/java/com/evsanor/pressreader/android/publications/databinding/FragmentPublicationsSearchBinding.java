/*
 * Binds the publications search layout to typed fields. inflate creates the view tree and hands it
 * to bind, which looks up the search field, the loading status and the publications list. The
 * binding keeps those views together with the root FrameLayout. The constructor is private and
 * called only from bind, so a binding exists only once all three views are found.
 */
package com.evsanor.pressreader.android.publications.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.pressreader.android.publications.view.PublicationsListView;
import com.evsanor.pressreader.android.view.LoadingStatusView;
import com.evsanor.pressreader.android.view.SearchView;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of fragment_publications_search: the search field over the list of found
 * publications and its loading status.
 */
public final class FragmentPublicationsSearchBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final SearchView searchSearch;
    public final LoadingStatusView searchLoadingStatusView;
    public final PublicationsListView searchPublicationsView;

    private FragmentPublicationsSearchBinding(FrameLayout rootView, SearchView searchSearch,
            LoadingStatusView searchLoadingStatusView, PublicationsListView searchPublicationsView) {
        this.rootView = rootView;
        this.searchSearch = searchSearch;
        this.searchLoadingStatusView = searchLoadingStatusView;
        this.searchPublicationsView = searchPublicationsView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentPublicationsSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that root is the layout's own top view; attaching inside inflate
        // would return parent instead, and bind would search the wrong tree.
        View root = inflater.inflate(R.layout.fragment_publications_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view the layout lacks. */
    public static FragmentPublicationsSearchBinding bind(View rootView) {
        // id is set before each lookup, so when one fails it still holds that view's id for the
        // message; e.g. a missing loading status leaves id at search_loading_status_view, and the
        // list is never looked up.
        int id = R.id.search_search;
        SearchView searchSearch = ViewBindings.findChildViewById(rootView, id);
        if (searchSearch != null) {
            id = R.id.search_loading_status_view;
            LoadingStatusView loadingStatusView = ViewBindings.findChildViewById(rootView, id);
            if (loadingStatusView != null) {
                id = R.id.search_publications_view;
                PublicationsListView publicationsView = ViewBindings.findChildViewById(rootView, id);
                if (publicationsView != null) {
                    // rootView must be a FrameLayout; any other root makes this cast throw.
                    return new FragmentPublicationsSearchBinding((FrameLayout) rootView, searchSearch, loadingStatusView, publicationsView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
