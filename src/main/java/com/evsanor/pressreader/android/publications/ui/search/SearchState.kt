/*
 * Lists the states the search screen draws: loading, empty, an error with a retry flag, or a
 * result that only this module can construct.
 */
package com.evsanor.pressreader.android.publications.ui.search

import app.publications.hub.SearchResultState
import ni.ViewState

sealed interface SearchState : ViewState {
    object Loading : SearchState
    object Empty : SearchState
    data class SearchError(val error: String, val canTryAgain: Boolean) : SearchState
    data class SearchResultProvided internal constructor(internal val result: SearchResultState) : SearchState
}
