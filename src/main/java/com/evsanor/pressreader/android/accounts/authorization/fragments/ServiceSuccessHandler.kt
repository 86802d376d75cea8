/*
 * Reports a successful service change as OnServiceChanged with the provider given at construction;
 * the Service that was received is not passed on.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

import com.evsanor.pressreader.android.core.Service

import app.auth2.AuthDialogContract

class ServiceSuccessHandler(val viewModel: AuthorizationViewModel, val provider: AuthDialogContract,) : (Service) -> Unit {
    override fun invoke(service: Service) {
        viewModel.emitEffect(SocialEffect.OnServiceChanged(provider))
    }
}
