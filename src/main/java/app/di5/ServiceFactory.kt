package app.di5

import dagger.internal.Factory
import app.factory.ProvisionChecks
import javax.inject.Provider
import callback.CrashReportService

class ServiceFactory(
    val module: ContextModule,
    crashReportServiceProvider: Factory<CrashReportService>,
) : Factory<CrashReportService> {

    val crashReportServiceProvider: Provider<CrashReportService> = crashReportServiceProvider

    /**
     * Fails at provision time instead of handing a null service onward.
     */
    override fun get(): CrashReportService {
        val service = crashReportServiceProvider.get()
        ProvisionChecks.requireNonNull(service)
        return service
    }
}
