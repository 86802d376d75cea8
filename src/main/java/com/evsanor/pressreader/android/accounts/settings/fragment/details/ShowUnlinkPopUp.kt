/*
 * Error handler that logs the throwable and then still posts the unlink pop-up effect for the
 * captured provider, adding a hotspot flag.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.auth2.AuthDialogContract
import app.logging.Logger2 as Logger

internal class ShowUnlinkPopUp(
    private val viewModel: AccountDetailsViewModel,
    private val provider: AuthDialogContract
) : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        Logger.d(t)
        // True only when the current hotzone is active and the hotspots feature flag is enabled;
        // if either is false, the flag is false.
        val expired = viewModel.hotzoneController.currentHotzone.isActive && viewModel.appConfiguration.featureFlags.isHotspotsEnable
        viewModel.postEffect(
            AccountDetailsEffect.ShowUnlinkSocialPopUp(
                provider = provider,
                hotSpotExpired = expired
            )
        )
    }
}
