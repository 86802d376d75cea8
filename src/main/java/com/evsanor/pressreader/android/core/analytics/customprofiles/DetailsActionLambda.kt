/*
 * A one-argument function object whose mode, fixed at construction, decides how both the call
 * argument and the stored subject are cast, so a mismatched pairing throws ClassCastException.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import androidx.core.view.isVisible
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import kotlin.jvm.internal.Lambda
import app.article2.Issue

// Mode 0 reports an issue download; any other mode refreshes the subscribe button of the details screen
class DetailsActionLambda(@JvmField val mode: Int, @JvmField val subject: Any) : Lambda<Unit>(1), Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (mode) {
            0 -> (p1 as CustomProfileTracker).trackEvent("issue.download", subject as Issue, null)
            else -> {
                val isApply = p1 as Boolean
                subject as PublicationDetailsFragment
                // The UI branch acts only while the download-available state is non-null, and it
                // clears that state first, so repeated calls do nothing until the state is set
                // again.
                if (subject.viewModel.downloadAvailableState.value != null) {
                    subject.viewModel.downloadAvailableState.value = null
                    val subscribeButtonContainer = subject.subscribeButtonContainer
                    if (subscribeButtonContainer != null) {
                        val publicationDetails = subject.viewModel.publicationDetails
                        // A null publicationDetails or a disabled subscribe flag hides the
                        // container; otherwise showing it also needs canDownload() and a screen
                        // that is not the home screen.
                        val isSubscriptionEnabled =
                            if (publicationDetails != null && publicationDetails.isSubscribeButtonEnabled) {
                                subject.viewModel.canDownload() && !subject.isHomeScreen
                            } else {
                                false
                            }
                        subscribeButtonContainer.isVisible = isSubscriptionEnabled
                    }
                }
            }
        }
    }

}
