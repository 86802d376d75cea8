/*
 * Click handler that sends an unlink-account action to the fragment, carrying the id of the
 * captured provider.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.auth2.AuthDialogContract

internal class UnlinkAccountClick(
    private val fragment: AccountDetailsFragment,
    private val provider: AuthDialogContract
) : Function0<Unit> {
    override fun invoke() {
        fragment.sendEvent(DetailsAction.UnlinkAccountAction(provider.id))
    }
}
