package com.evsanor.pressreader.android.oem.authentication

import com.evsanor.pressreader.android.core.Service

/**
 * Only hides the progress dialog; the service is unused and pianoProgressDialog must already be
 * initialized.
 */
internal class DismissOnSuccess(private val fragment: PianoAuthFragment) : (Service) -> Unit {
    override operator fun invoke(service: Service) {
        fragment.pianoProgressDialog.dismiss()
    }
}
