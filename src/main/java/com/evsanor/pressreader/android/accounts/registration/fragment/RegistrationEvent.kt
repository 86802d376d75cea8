package com.evsanor.pressreader.android.accounts.registration.fragment

import android.util.SparseArray

import app.registration.RegistrationFieldData
import ni.ViewEvent

sealed interface RegistrationEvent : ViewEvent {

    object TrialNavigated : RegistrationEvent

    /** The user chose to sign in with an existing account instead. */
    object SignIn : RegistrationEvent

    /**
     * Carries the entered field values keyed by the view id.
     */
    data class OnRegistrationDataProvided(
        val model: SparseArray<RegistrationFieldData>,
    ) : RegistrationEvent
}
