/*
 * The home feed screen has two states: nothing received yet, or a primary service pair event
 * received.
 */
package com.evsanor.pressreader.android.flow.homefeed

import app.events2.ServicePairEvent
import ni.ViewState

sealed interface HomeFeedState : ViewState {
    object InitialState : HomeFeedState

    data class ServiceProvidedState(val service: ServicePairEvent) : HomeFeedState
}
