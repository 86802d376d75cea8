/*
 * Keeps the welcome screen's state, starting at Loading. It collects notification titles on the IO
 * dispatcher and fetches the user profile once for each emission. It then sets either Default with
 * the titles and account, or CloseWithGenericErrorMessage. Reconnect actions go to the authorizer,
 * which either closes the screen or shows its error message.
 */
package com.evsanor.pressreader.android.core.hotzone.ui

import androidx.lifecycle.viewModelScope
import authorization.LibraryAuthorizer
import app.catalog2.SubscriptionApi
import com.evsanor.pressreader.android.core.ServiceManager
import app.content.ContentSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ni.AuthorizationPresenter

internal class HotspotWelcomeViewModel(
    private val dalraVanConfigurationRepository: ContentSource,
    private val reconnectToExpiredHotZoneUseCase: LibraryAuthorizer,
    private val serviceManager: ServiceManager
) : AuthorizationPresenter<Event, ni.ViewAction, Action>() {

    /**
     * Holds every profile-fetch subscription made by the collector, one per titles emission, so
     * onCleared can dispose them all together.
     */
    private val disposables = CompositeDisposable()

    init {
        // The coroutine ends when viewModelScope is cancelled, but the Rx subscriptions it starts
        // do not, so they are also tracked in disposables.
        viewModelScope.launch(Dispatchers.IO) {
            dalraVanConfigurationRepository.getNotificationTitles().collect { configurationResult ->
                SubscriptionApi.fetchUserProfile(serviceManager.service)
                    .subscribeBy(
                        onError = { setState(Event.CloseWithGenericErrorMessage) },
                        onSuccess = { externalAccount ->
                            if (configurationResult.isFailure) {
                                // A failed configuration result closes the screen even when the
                                // profile fetch succeeded, so no partial data is shown.
                                setState(Event.CloseWithGenericErrorMessage)
                            } else {
                                val notificationTitles = configurationResult.getOrNull()

                                // Missing titles become empty strings and a missing logo stays
                                // null; for example, a successful result holding null still gives
                                // Default with every text empty.
                                setState(
                                    Event.Default(
                                        welcomeMessageTitle = notificationTitles?.welcomeMessageTitle ?: "",
                                        complimentaryAccessRemainingTime = notificationTitles?.complimentaryAccessRemainingTime ?: "",
                                        complimentaryAccess = notificationTitles?.complimentaryAccess ?: "",
                                        welcomeMessageBody = notificationTitles?.welcomeMessageBody ?: "",
                                        logo = notificationTitles?.logo,
                                        libraryProfile = externalAccount,
                                    )
                                )
                            }
                        }
                    )
                    .addTo(disposables)
            }
        }
    }

    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * The state stays Loading until the first titles emission and its profile fetch have both
     * finished.
     */
    override fun initialState(): Event = Event.Loading

    override fun handleEvent(event: Action) {
        when (event) {
            is Action.Reconnect -> {
                // On success the screen closes; on failure it stays open and passes the
                // authorizer's message to ShowErrorMessage.
                reconnectToExpiredHotZoneUseCase.authorize(
                    activity = event.activity,
                    externalAccount = event.libraryProfile,
                    onAuthorized = { setState(Event.Close) },
                    onError = { message -> setState(Event.ShowErrorMessage(message)) }
                )
            }
        }
    }
}
