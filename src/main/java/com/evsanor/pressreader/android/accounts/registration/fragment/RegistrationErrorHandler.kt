/*
 * Passes any throwable to the presenter as an errored registration state.
 */
package com.evsanor.pressreader.android.accounts.registration.fragment

class RegistrationErrorHandler(private val presenter: RegistrationPresenter) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        presenter.setState(RegistrationViewState.RegistrationState(e))
    }
}
