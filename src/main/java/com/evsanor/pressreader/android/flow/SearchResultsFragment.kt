package com.evsanor.pressreader.android.flow

import android.content.Context
import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.articles.SearchFeed
import app.collectiondialog.ArticlePreviewState
import app.reading.ArticleViewMode
import search.SearchParams
import app.browse.AnalyticsEvent

class SearchResultsFragment(
    private val service: Service?,
    private val params: SearchParams,
) : FlowFragment() {

    override val flowType = ArticleViewMode.Search

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tracking runs on attach, so every attach logs a search event with the query text and the
        // ForYou source.
        AppRoot.getInstance()
            .uiTracker
            .trackSearch(requireActivity(), params.text, AnalyticsEvent.Source.ForYou)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing false fills the search box with the query without submitting it again.
        searchView.setQuery(params.text, false)

        // The adapter is rebuilt on each view creation, so a recreated view gets a new feed for
        // the same params.
        adapter = ArticlePreviewState(
            SearchFeed(service, params),
            internalListener,
            flowViewModel.bookmarks,
            flowViewModel.articlePreviewLayoutManager,
            flowType,
            null,
        )
        recyclerView?.adapter = adapter

        setSpinnerText(getString(R.string.search_results))
        searchView.setIconifiedByDefault(false)
    }
}
