package app.bundles2

import app.catalog2.ServiceUrls
import app.di5.AppRoot
import io.reactivex.functions.Action

// Publishes the current service's value to the owner's status, if a service is set.
class ServiceNameUpdater(val owner: BundlesViewModel): Action {
  override fun run() {
    val service = AppRoot.getInstance().serviceManager.currentService
    // With no current service, nothing is published and the status keeps its previous value.
    service?.let {
      val serviceName = ServiceUrls.thumbnailUrls(it).blockingGet()
      // Synchronous setValue, so run must be called on the main thread.
      owner.statusLiveData.setValue(serviceName)
    }
  }
}
