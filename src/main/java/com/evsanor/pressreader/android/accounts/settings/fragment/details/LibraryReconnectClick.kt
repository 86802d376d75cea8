/*
 * Click handler that sends a library reconnect action to the fragment, pairing the captured
 * library profile, which may be null, with the fragment's activity; requireActivity throws if the
 * fragment is not attached.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.catalog2.SubscriptionApi

internal class LibraryReconnectClick(
    private val fragment: AccountDetailsFragment,
    private val libraryProfile: SubscriptionApi.ExternalAccount?
) : Function0<Unit> {
    override fun invoke() {
        fragment.sendEvent(
            DetailsAction.LibraryReconnectAction(
                activity = fragment.requireActivity(),
                libraryProfile = libraryProfile
            )
        )
    }
}
