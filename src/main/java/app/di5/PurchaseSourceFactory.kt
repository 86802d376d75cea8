/*
 * Makes a new BookServiceHolder on each get over the service manager, as AppRoot does when it
 * builds the books catalog.
 */
package app.di5

import app.books.BookServiceHolder
import dagger.internal.Factory
import javax.inject.Provider
import com.evsanor.pressreader.android.core.ServiceManager

class PurchaseSourceFactory(
    val module: Settings2,
    val serviceManagerProvider: Provider<ServiceManager>,
) : Factory<BookServiceHolder> {

    override fun get(): BookServiceHolder {
        val serviceManager = serviceManagerProvider.get()
        return BookServiceHolder(serviceManager)
    }
}
