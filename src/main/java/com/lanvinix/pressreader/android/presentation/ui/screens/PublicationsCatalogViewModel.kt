/*
 * Holds the catalog screen's state and turns CatalogAction values into state changes or one-off
 * navigation events. The screen state records the open category type. The filter state is set to
 * (true, filter, offset) when a filter is clicked and reset to (false, null, Offset.Zero) when
 * filters close. Navigation goes out through a shared flow for a collector to act on. handleAction
 * applies each action in a coroutine on viewModelScope, while openCategory and openIssue act
 * directly.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import categories.GroupItem
import categories.ToggleItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import publications.catalog.CatalogFilterState
import publications.catalog.PublicationsCatalogUiState
import java.util.Date

class PublicationsCatalogViewModel : ViewModel() {

    private val _screenState = MutableStateFlow(PublicationsCatalogUiState(null))
    val screenState: StateFlow<PublicationsCatalogUiState> = _screenState

    private val _filterState = MutableStateFlow(CatalogFilterState(false, null, Offset.Zero))
    val filterState: StateFlow<CatalogFilterState> = _filterState

    /**
     * With no replay, events emitted while nothing collects are lost. The single extra slot lets
     * one event wait for a slow collector; once it is full, emit suspends and tryEmit fails.
     */
    private val _navigationEvent = MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 1)
    val navigationEvent: SharedFlow<NavigationEvent> = _navigationEvent

    /**
     * Handles a screen action on the view model's scope.
     */
    fun handleAction(action: CatalogAction) {
        // viewModelScope uses Dispatchers.Main.immediate, so on the main thread the state updates
        // run before handleAction returns. Only an emit that has to wait for a collector is
        // deferred.
        viewModelScope.launch {
            // OnInitCategory, OnLoadMore and OnReload all just replace the screen state with the
            // action's category type.
            when (action) {
                is CatalogAction.OnInitCategory -> openCategory(action.categoryType)
                is CatalogAction.OnLoadMore -> openCategory(action.categoryType)
                is CatalogAction.OnReload -> openCategory(action.categoryType)
                is CatalogAction.OnCategoryClicked ->
                    _navigationEvent.emit(NavigationEvent.OpenCategory(action.categoryEntity))
                is CatalogAction.OnFilterClicked -> {
                    _filterState.value = CatalogFilterState(true, action.topLevelFilter, action.offset)
                }
                is CatalogAction.OnFiltersClosed -> {
                    // Resets to the same values the filter state starts with.
                    _filterState.value = CatalogFilterState(false, null, Offset.Zero)
                }
                is CatalogAction.OnPublicationClicked -> {
                    val item = action.catalogListItem
                    // Group items open the issue list by display name whatever the category type
                    // is, and toggle items open a book by their id as a string.
                    when (item) {
                        is GroupItem -> {
                            if (action.categoryType is PublicationCategoryType.RecentlyReadCategory) {
                                _navigationEvent.emit(NavigationEvent.OpenIssueList(item.displayName))
                            } else {
                                _navigationEvent.emit(NavigationEvent.OpenIssueList(item.displayName))
                            }
                        }
                        is ToggleItem ->
                            _navigationEvent.emit(NavigationEvent.OnBookOpen(item.id.toString()))
                        else -> throw IllegalStateException("Not supported.")
                    }
                }
                is CatalogAction.OnEmptyAction -> _navigationEvent.emit(NavigationEvent.OpenSettings)
                // Compared by equality rather than by type check.
                CatalogAction.OnSearchClicked ->
                    _navigationEvent.emit(NavigationEvent.OpenTabbedSearch)
                else -> Unit  // Fallback
            }
        }
    }

    /**
     * Called on each view creation: the state flows keep the screen's state across views, and the
     * categories come in through the actions, so nothing is loaded here.
     */
    fun init() = Unit

    /** A category title click from the screen: opens the category, as OnCategoryClicked does. */
    fun onCategoryClicked(type: PublicationCategoryType) =
        handleAction(CatalogAction.OnCategoryClicked(PublicationCategoryEntity(null, type)))

    /** The screen's action entry (CatalogActionHandler): handled as [handleAction]. */
    fun trySendCatalogAction(action: CatalogAction) = handleAction(action)

    /**
     * Replaces the screen state synchronously. The screen's paging callback calls this directly as
     * well as through handleAction, so the state follows whichever category was requested last.
     */
    fun openCategory(type: PublicationCategoryType) {
        _screenState.value = PublicationsCatalogUiState(type)
    }

    /**
     * tryEmit does not suspend, so this works outside a coroutine. The event is dropped if the one
     * buffer slot is already full.
     */
    fun openIssue(cid: String, date: Date?) {
        _navigationEvent.tryEmit(NavigationEvent.OpenIssue(cid, date))
    }
}
