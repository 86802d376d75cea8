/*
 * Events the about screen reports: a tapped link URL, or a no-argument tap.
 */
package com.evsanor.pressreader.android.ui.about

import ni.ViewEvent

sealed interface AboutEvent : ViewEvent {

    data class OnUrlItemClicked(val url: String?) : AboutEvent

    object NoArgEvent : AboutEvent
}
