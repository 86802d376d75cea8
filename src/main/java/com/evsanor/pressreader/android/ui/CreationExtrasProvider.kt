/*
 * Returns the view-model creation extras for a lazily resolved ViewModelStoreOwner, falling back
 * to CreationExtras.Empty when the owner offers no default factory.
 */
package com.evsanor.pressreader.android.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val viewModelOwnerProvider: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Reading value here first resolves the Lazy, on the first invoke.
        val owner: ViewModelStoreOwner = viewModelOwnerProvider.value
        return (owner as? HasDefaultViewModelProviderFactory)?.let { factoryOwner ->
            factoryOwner.defaultViewModelCreationExtras
        } ?: CreationExtras.Empty
    }
}
