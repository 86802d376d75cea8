package app.more

import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import java.util.concurrent.Callable
import app.di5.AppRoot

class ServiceLoadCallable(private val fragment: MoreFragment) : Callable<Any?> {
    override fun call(): Any? {
        // Refreshes the archive for the current service before reading it, so the returned list
        // includes that update.
        val service = fragment.viewModel.serviceManager.getCurrentService()
        AppRoot.getInstance().getArchive().update(service, false)
        return AppRoot.getInstance().getArchive().getAll()
    }
}
