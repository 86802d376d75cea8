/*
 * Reports a failed service change as OnServiceChanged with no provider; the throwable is dropped.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

class ServiceErrorHandler(val viewModel: AuthorizationViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.emitEffect(SocialEffect.OnServiceChanged())
    }
}
