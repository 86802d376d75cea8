/*
 * Supplies view model creation extras from the lazily held owner, resolving that owner only when
 * invoked.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.all

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val owner: Lazy<ViewModelStoreOwner>) :
    Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // Owners without a default factory yield CreationExtras.Empty instead.
        return (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
