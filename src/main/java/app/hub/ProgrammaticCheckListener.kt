/*
 * Turns a user's toggle of a compound button into a subscription request for the view model's
 * current order. The shared BooleanRef is read on each callback, so its holder can set it to true
 * and change the check state from code without a request.
 */
package app.hub

import android.widget.CompoundButton
import app.publications.hub.LoadCallback
import app.publications.hub.PublicationHubViewModel
import app.subscriptions.SubscriptionManager
import kotlin.jvm.internal.Ref

class ProgrammaticCheckListener(private val isProgrammaticChange: Ref.BooleanRef, private val viewModel: PublicationHubViewModel) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Ignore changes made from code, react only to the user
        if (!isProgrammaticChange.element) {
            val supplements = viewModel.supplementsState.value
            val hasSupplements = !supplements.isNullOrEmpty()
            // This is shown even when orderState is null.
            viewModel.showSubscribeState.postValue(true)
            with(viewModel.orderState) {
                if (this != null) {
                    this.isLatest = isChecked
                    viewModel.updateSubscribeEnabled()
                    // The fourth-from-last argument is true only for an uncheck while supplements
                    // exist: unchecked with one supplement passes true, and checked always passes
                    // false.
                    SubscriptionManager.addSubscription(service, LoadCallback(viewModel, isChecked, hasSupplements, this), year, !isChecked && hasSupplements, isLatest, false)
                }
            }
        }
    }
}
