/*
 * Lists the two inputs the search screen sends to SearchViewModel.
 */
package com.evsanor.pressreader.android.publications.ui.search

import ni.ViewEvent

sealed interface SearchEvent : ViewEvent {
    object ClearSearch : SearchEvent
    data class SearchCharacter(val query: String) : SearchEvent
}
