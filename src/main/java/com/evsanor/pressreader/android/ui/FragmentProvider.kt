/*
 * Wraps a fixed Fragment as a no-argument function that returns it.
 */
package com.evsanor.pressreader.android.ui

import androidx.fragment.app.Fragment

class FragmentProvider(
    @JvmField val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke() = fragment
}
