package app.more

import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import java.util.concurrent.Callable
import app.di5.AppRoot

class ServiceLoadCallable(private val fragment: MoreFragment) : Callable<Any?> {
    override fun call(): Any? {
        // Signs the current service out on this device before reading the services, so the
        // returned list no longer holds it.
        val service = fragment.viewModel.serviceManager.getCurrentService()
        AppRoot.getInstance().getArchive().deauthorize(service, false)
        return AppRoot.getInstance().getArchive().getAll()
    }
}
