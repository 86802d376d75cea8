package com.evsanor.pressreader.android.accounts.registration.fragment

import ni.ViewEvent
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

/** How a registration request ended; a null throwable means it went through and sign-in follows. */
sealed interface RegistrationState : ViewEvent {
    data class Error(val throwable: Throwable?) : RegistrationState
}
