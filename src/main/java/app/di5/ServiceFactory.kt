/*
 * Wraps another CrashReportService factory and passes its result through Dagger's
 * checkNotNullFromProvides. That throws NullPointerException when the wrapped factory returns
 * null; otherwise the same object is returned.
 */
package app.di5

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import callback.CrashReportService

class ServiceFactory(
    val module: ContextModule,
    crashReportServiceProvider: Factory<CrashReportService>,
) : Factory<CrashReportService> {

    val crashReportServiceProvider: Provider<CrashReportService> = crashReportServiceProvider

    override fun get(): CrashReportService {
        val service = crashReportServiceProvider.get()
        Preconditions.checkNotNullFromProvides(service)
        return service
    }
}
