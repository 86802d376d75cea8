/*
 * Binds the search screen's layout to typed fields. inflate builds the tree and hands it to bind,
 * which finds the search field, the result tabs, the pager, the suggestions view and the results
 * container, then keeps them with the CoordinatorLayout root. The five lookups are nested, so they
 * run in that order and stop at the first view not found. The binding is made only when every view
 * is present, and getRoot gives back the same root that bind received.
 */
package com.evsanor.pressreader.android.publications.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches;
import com.evsanor.pressreader.android.view.SearchView;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of fragment_search: the search field, the result tabs and their pager, and the
 * suggestions shown over them while a query is typed.
 */
public final class FragmentSearchBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final SearchView searchView;
    public final TabLayout searchResultsTabLayout;
    public final ViewPager2 viewPager;
    public final SearchSuggestionsView suggestionsView;
    public final FrameLayoutInterceptingTouches searchResultsContainer;

    private FragmentSearchBinding(CoordinatorLayout rootView, SearchView searchView,
            TabLayout searchResultsTabLayout, ViewPager2 viewPager, SearchSuggestionsView suggestionsView,
            FrameLayoutInterceptingTouches searchResultsContainer) {
        this.rootView = rootView;
        this.searchView = searchView;
        this.searchResultsTabLayout = searchResultsTabLayout;
        this.viewPager = viewPager;
        this.suggestionsView = suggestionsView;
        this.searchResultsContainer = searchResultsContainer;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static FragmentSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to inflate, because that call would then return parent; the
        // view is added afterwards, so bind still gets the layout's own root.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view the layout lacks. */
    public static FragmentSearchBinding bind(View rootView) {
        // id tracks the lookup in progress; for example, with a layout lacking view_pager the
        // throw below names view_pager, and suggestions_view and search_results_container are
        // never searched.
        int id = R.id.search_view;
        SearchView searchView = ViewBindings.findChildViewById(rootView, id);
        if (searchView != null) {
            id = R.id.search_results_tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout != null) {
                id = R.id.view_pager;
                ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
                if (viewPager != null) {
                    id = R.id.suggestions_view;
                    SearchSuggestionsView suggestionsView = ViewBindings.findChildViewById(rootView, id);
                    if (suggestionsView != null) {
                        id = R.id.search_results_container;
                        FrameLayoutInterceptingTouches resultsContainer = ViewBindings.findChildViewById(rootView, id);
                        if (resultsContainer != null) {
                            // The cast holds only when the layout's top view is a
                            // CoordinatorLayout; otherwise a ClassCastException is thrown instead
                            // of the NullPointerException below.
                            return new FragmentSearchBinding((CoordinatorLayout) rootView, searchView, tabLayout, viewPager, suggestionsView, resultsContainer);
                        }
                    }
                }
            }
        }
        // getResourceName turns the failed id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
