package app.issues

import app.catalog3.CatalogManager
import app.events2.CatalogItemsEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.ui.NewOrderViewModel

internal class ServiceAvailabilityLambda(private val viewModel: NewOrderViewModel) :
    Function1<CatalogItemsEvent, Unit> {
    override fun invoke(event: CatalogItemsEvent) {
        // The issue list is reloaded only when every service has a catalog that has no newspapers and is not loading
        for (service: Service in viewModel.orderData.services) {
            // The false argument is passed unchanged for every service; an empty service list
            // skips the loop and reloads at once.
            val catalog = CatalogManager.update(service, false)
            if (catalog != null && !catalog.hasNewspapers() && !catalog.loadingCatalog) {
                continue
            }
            return
        }
        viewModel.loadIssueList()
    }
}
