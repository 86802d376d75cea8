/*
 * Disposes the TranslationDialog controller's disposables when its dialog is dismissed, cancelling
 * any requests still pending.
 */
package app.collections

import android.content.DialogInterface

class TranslationDismissListener(private val controller: TranslationDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        controller.disposables.dispose()
    }
}
