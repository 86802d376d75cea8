/*
 * A Dagger factory that builds a new RadioIssueRepository on each get() call, from a ServiceClient
 * and an IssueMapper pulled from two providers.
 */
package app.factory

import app.radio.issues.RadioIssueRepository
import dagger.internal.Factory
import mapper.IssueMapper
import network.service.ServiceClient
import javax.inject.Provider

class RequestMapperFactory(
    private val module: EnumEntriesFactory,
    private val requestHelperProvider: Provider<ServiceClient>,
    mapperProvider: Factory<IssueMapper>
) : Factory<RadioIssueRepository> {
    /**
     * Dagger's Factory is itself a Provider, so the constructor argument is stored under the wider
     * Provider type.
     */
    private val mapperProvider: Provider<IssueMapper> = mapperProvider

    override fun get(): RadioIssueRepository {
        // The client is fetched before the mapper, so a client provider that throws stops get()
        // before the mapper provider is called.
        val requestHelper = requestHelperProvider.get()
        val mapper = mapperProvider.get()
        // the module is only checked, it holds no state
        module.javaClass
        return RadioIssueRepository(
            requestHelper = requestHelper,
            mapper = mapper
        )
    }
}
