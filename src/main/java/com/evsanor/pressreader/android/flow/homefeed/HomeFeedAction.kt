/*
 * The home feed's view actions: a refresh request, which is a singleton, and a data class carrying
 * a token.
 */
package com.evsanor.pressreader.android.flow.homefeed

import ni.ViewAction

sealed interface HomeFeedAction : ViewAction {
    object RefreshRequested : HomeFeedAction
    /**
     * Carries the token fetched from "v1/homefeed/token" so the view can use it.
     */
    data class OnLastTokenProvided(val lastToken: String): HomeFeedAction
}
