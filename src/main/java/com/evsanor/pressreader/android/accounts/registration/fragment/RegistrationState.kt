package com.evsanor.pressreader.android.accounts.registration.fragment

import ni.ViewState

sealed interface RegistrationViewState : ViewState {

    object Initial : RegistrationViewState

    /**
     * Success is a state with error == null.
     */
    data class RegistrationState(
        val error: Throwable? = null,
    ) : RegistrationViewState
}
