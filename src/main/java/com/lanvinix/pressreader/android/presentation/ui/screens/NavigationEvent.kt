package com.lanvinix.pressreader.android.presentation.ui.screens

import android.os.Bundle

/**
 * One-off navigation requests from the view model, each handled by the fragment only while its
 * view is resumed.
 */
sealed interface NavigationEvent {
    class ShowError(val bundle: Bundle) : NavigationEvent
    class OpenDialog(val bundle: Bundle) : NavigationEvent
    data object OpenTabbedSearch : NavigationEvent
    /**
     * Carries no data; plain class, so instances never compare equal.
     */
    class OpenRouterFragment : NavigationEvent
    data class OnBookOpen(val bookId: String) : NavigationEvent
    class DownloadRequested(val publicationId: String) : NavigationEvent
}
