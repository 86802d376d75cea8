/*
 * Resolves the injected Context on each get and returns Braze.getInstance for it;
 * checkNotNullFromProvides throws rather than letting a null instance reach Dagger.
 */
package app.di5

import android.content.Context
import com.braze.Braze
import javax.inject.Provider
import dagger.internal.Preconditions
import dagger.internal.Factory
class BrazeProvider(private val module: ProvidersModule,
                         private val contextProvider: Provider<Context>): Factory<Braze> {
    override fun get(): Braze {
        val context = contextProvider.get()
        val braze = Braze.getInstance(context)
        Preconditions.checkNotNullFromProvides(braze)
        return braze
    }
}
