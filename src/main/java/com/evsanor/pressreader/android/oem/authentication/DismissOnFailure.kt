/*
 * Error callback that only dismisses the fragment's Piano progress dialog, which must already be
 * initialized.
 */
package com.evsanor.pressreader.android.oem.authentication

internal class DismissOnFailure(private val fragment: PianoAuthFragment) : (Throwable) -> Unit {
    override operator fun invoke(error: Throwable) {
        fragment.pianoProgressDialog.dismiss()
    }
}
