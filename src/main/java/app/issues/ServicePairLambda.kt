/*
 * Reloads the view model's services on every service pair event, whatever the event holds.
 */
package app.issues

import app.events2.ServicePairEvent
import com.evsanor.pressreader.android.ui.NewOrderViewModel

internal class ServicePairLambda(private val viewModel: NewOrderViewModel) :
    Function1<ServicePairEvent, Unit> {
    override fun invoke(it: ServicePairEvent) {
        viewModel.reloadServices()
    }
}
