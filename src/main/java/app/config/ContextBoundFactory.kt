/*
 * Dagger factory whose get call builds a fresh AppConfig2 with no arguments each time.
 */
package app.config

import android.content.Context
import javax.inject.Provider
import dagger.internal.Factory

class ContextBoundFactory(private val contextProvider: Provider<Context>) : Factory<AppConfig2> {

    override fun get(): AppConfig2 {
        val context = contextProvider.get()
        return AppConfig2()
    }
}
