/*
 * Supplies IssueMapper instances as a Dagger factory. Each get() call builds a new mapper around
 * the newspaper provider fetched from AppRoot.getInstance() at call time, not at construction.
 */
package app.factory

import app.db2.NewspaperProvider
import app.di5.AppRoot
import dagger.internal.Factory
import mapper.IssueMapper

class NewspaperProviderFactory(private val helper: EventTracker) :
    Factory<IssueMapper> {
    override fun get(): IssueMapper {
        // the module is only checked, it holds no state
        helper.javaClass
        val premiumNewspaperProvider: NewspaperProvider = AppRoot.getInstance().getNewspaperProvider()
        return IssueMapper(premiumNewspaperProvider)
    }
}
