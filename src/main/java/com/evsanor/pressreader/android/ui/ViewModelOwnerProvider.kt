/*
 * Supplies the provider's Fragment as the ViewModelStoreOwner, which androidx Fragment implements.
 */
package com.evsanor.pressreader.android.ui

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val fragmentProvider: FragmentProvider) : Function0<ViewModelStoreOwner> {
    override fun invoke() = fragmentProvider.invoke()
}
