/*
 * Makes a new BookServiceContext on each get over the service manager and the device identifier,
 * the same pair AppRoot passes when it builds the books catalog.
 */
package app.di5

import app.books.BookServiceContext
import app.config.DeviceIdentifier
import dagger.internal.Factory
import javax.inject.Provider
import com.evsanor.pressreader.android.core.ServiceManager

class LicenseSourceFactory(
    val module: Settings2,
    val serviceManagerProvider: Provider<ServiceManager>,
    val generalInfoProvider: Provider<DeviceIdentifier>,
) : Factory<BookServiceContext> {

    override fun get(): BookServiceContext {
        val serviceManager = serviceManagerProvider.get()
        val generalInfo = generalInfoProvider.get()
        return BookServiceContext(serviceManager, generalInfo)
    }
}
