/*
 * Turns a failed recovery request into a RecoveryStateError state that carries the throwable.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

class RecoveryErrorHandler(val viewModel: AuthorizationViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.setState(AuthorizationState.RecoveryStateError(error))
    }
}
