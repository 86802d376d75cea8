/*
 * Applies a sort choice from the article search results spinner. It records the picked position in
 * the shared index that SortingSpinnerAdapter reads for highlighting. Then, through the articles
 * adapter's weakly held view model, it stores the new order on the search repository and pushes
 * the repository's search parameters into searchParamsRelay. If the view model is gone, only the
 * index changes.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

class SearchResultsSortListener(
        private val sortAdapter: SortingSpinnerAdapter,
        private val selectedIndex: Ref.IntRef,
        private val articlesAdapter: SearchResultsArticlesAdapter
) : AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // nothing to do
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val sortOption = sortAdapter.getItem(position)
        // An empty slot or an option without a sort order leaves both the index and the search
        // untouched.
        val sortMode = sortOption?.sorting ?: return
        selectedIndex.element = position
        articlesAdapter.viewModelRef.get()?.let { viewModel ->
            // Start a new search
            viewModel.searchRepository.apply {
                // Reselecting the active order emits nothing, so no duplicate search starts.
                if (sortMode != this.sortOrder) {
                    this.sortOrder = sortMode
                    // With no current query, the new mode is stored but nothing is searched.
                    if (queryText.isNotEmpty()) {
                        searchParamsRelay.onNext(searchArticleParams)
                    }
                }
            }
        }
    }
}
