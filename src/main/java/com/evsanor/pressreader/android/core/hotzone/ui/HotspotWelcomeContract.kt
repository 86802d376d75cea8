/*
 * Defines the messages between the hotspot welcome screen and its view model. Event values are the
 * states the screen draws: Loading, Default, the two error states and Close. Action values go the
 * other way, and Reconnect is the only one.
 */
package com.evsanor.pressreader.android.core.hotzone.ui

import android.app.Activity
import app.catalog2.SubscriptionApi
import ni.ViewEvent
import ni.ViewState

/** What the hotspot welcome screen shows. */
sealed class Event : ViewState {
    object Loading : Event()

    /** The sponsor's welcome texts and logo, and the library profile a reconnect signs in with. */
    data class Default(
        val welcomeMessageTitle: String,
        val complimentaryAccessRemainingTime: String,
        val complimentaryAccess: String,
        val welcomeMessageBody: String,
        val logo: String?,
        val libraryProfile: SubscriptionApi.ExternalAccount?
    ) : Event()

    object CloseWithGenericErrorMessage : Event()

    data class ShowErrorMessage(val message: String) : Event()

    object Close : Event()
}

/** What the hotspot welcome screen reports to its view model. */
sealed class Action : ViewEvent {
    /**
     * Holds a reference to the Activity, so keeping this action after it is handled keeps that
     * activity in memory.
     */
    data class Reconnect(val activity: Activity, val libraryProfile: SubscriptionApi.ExternalAccount?) : Action()
}
