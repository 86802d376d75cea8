/*
 * Wraps a view model so its refreshAll can be handed over as a Runnable; run does nothing else.
 */
package app.issues

import com.evsanor.pressreader.android.ui.NewOrderViewModel

/**
 * Run once the subscriptions were read again for a pending order: the issue and its sub items are
 * shown anew.
 */
internal class ToggleItemContent(private val viewModel: NewOrderViewModel) : Runnable {
    override fun run() {
        viewModel.refreshAll()
    }
}
