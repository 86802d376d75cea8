/*
 * Actions sent to the about screen: open a URL that may be null, or a no-argument action.
 */
package com.evsanor.pressreader.android.ui.about

import ni.ViewAction

sealed interface AboutAction : ViewAction {

    data class OpenUrl(val url: String?) : AboutAction

    object NoArgAction : AboutAction
}
