/*
 * Makes a new BookApiContext on each get over the service manager and Gson, the same pair AppRoot
 * passes when it builds the books catalog.
 */
package app.di5

import app.books.BookApiContext
import dagger.internal.Factory
import javax.inject.Provider
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager

class LibraryServiceFactory(
    val module: Settings2,
    val serviceManagerProvider: Provider<ServiceManager>,
    val gsonProvider: Provider<Gson>,
) : Factory<BookApiContext> {

    override fun get(): BookApiContext {
        val serviceManager = serviceManagerProvider.get()
        val gson = gsonProvider.get()
        return BookApiContext(serviceManager, gson)
    }
}
