package com.evsanor.pressreader.android.accounts.registration.fragment

import android.util.SparseArray

import formconfig.RegistrationFieldData
import ni.ViewEvent

sealed interface RegistrationEvent : ViewEvent {

    object TrialNavigated : RegistrationEvent

    /**
     * Carries the entered field values keyed by the view id.
     */
    data class OnRegistrationDataProvided(
        val model: SparseArray<RegistrationFieldData>,
    ) : RegistrationEvent
}
