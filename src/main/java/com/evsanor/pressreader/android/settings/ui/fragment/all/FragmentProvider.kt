/*
 * Returns the same fragment it was built with, on every call.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.all

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {

    override fun invoke() = fragment
}
