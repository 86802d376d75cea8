/*
 * Creates ViewModels for the androidx ViewModelProvider from a map of class-keyed providers,
 * trying an exact key first and then a subtype fallback. An unmatched class raises
 * IllegalArgumentException, and any provider failure is logged with Timber and rethrown as
 * RuntimeException.
 */
package app.di5

import timber.log.Timber
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider
class ViewModelFactory(
        private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<ViewModel>? = viewModels[modelClass]
        if (creator == null) {
            // fall back to the first registered class that the requested one is assignable from
            for ((key, value) in viewModels) {
                // Example: requesting BaseVm when only its subclass SubVm is registered returns
                // SubVm's provider; among several matches, the map's iteration order decides which
                // one wins.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("unknown model class " + modelClass)
        }

        try {
            return creator.get() as T
        } catch (e: Exception) {
            Timber.e(e)
            throw RuntimeException(e)
        }

    }
}
