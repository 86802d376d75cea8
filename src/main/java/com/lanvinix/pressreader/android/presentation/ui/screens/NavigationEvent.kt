package com.lanvinix.pressreader.android.presentation.ui.screens

import android.os.Bundle
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import java.util.Date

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
    /** A category's own list, from a click on its title. */
    class OpenCategory(val categoryEntity: PublicationCategoryEntity) : NavigationEvent
    /** The issues (order screen) of a publication, by its name. */
    class OpenIssueList(val name: String) : NavigationEvent
    data object OpenSettings : NavigationEvent
    /** One issue of a publication: its cid and date (the latest when null). */
    class OpenIssue(val cid: String, val date: Date?) : NavigationEvent
}
