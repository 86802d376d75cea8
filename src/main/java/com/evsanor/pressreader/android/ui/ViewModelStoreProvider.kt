/*
 * Returns the ViewModelStore of a lazily resolved owner; the Lazy is first resolved on the first
 * invoke.
 */
package com.evsanor.pressreader.android.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val viewModelOwnerProvider: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke() = viewModelOwnerProvider.value.viewModelStore
}
