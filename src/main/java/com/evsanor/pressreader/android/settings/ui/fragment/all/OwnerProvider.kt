/*
 * Returns the provided fragment as its view model store owner; androidx fragments implement that
 * interface, so the cast holds.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.all

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(
    private val fragmentProvider: FragmentProvider
) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return fragmentProvider.invoke() as ViewModelStoreOwner
    }
}
