/*
 * Builds a new StringResolver from the injected Context on every get call, with no null check or
 * caching in between.
 */
package app.di5

import android.content.Context
import app.downloads.StringResolver
import javax.inject.Provider
import dagger.internal.Factory
class ContextSupportProvider (private val module: WidgetModule,
                              private val contextProvider: Provider<Context>): Factory<StringResolver> {
    override fun get(): StringResolver {
        val context = contextProvider.get()
        return StringResolver(context)
    }
}
