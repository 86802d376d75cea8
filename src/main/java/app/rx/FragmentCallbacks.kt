/*
 * Forwards fragment attach and detach events from a FragmentManager to two optional lambdas that
 * the caller sets. While a lambda is null, its event is ignored.
 */
package app.rx

import android.content.Context
import androidx.fragment.app.FragmentManager

class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

    var attachedCallback: ((FragmentManager, androidx.fragment.app.Fragment, Context) -> Unit)? =
        null

    var detachedCallback: ((FragmentManager, androidx.fragment.app.Fragment) -> Unit)? = null

    override fun onFragmentAttached(
        fm: FragmentManager,
        f: androidx.fragment.app.Fragment,
        context: Context
    ) {
        // The property is read at each event, so a lambda assigned or replaced later applies from
        // the next attach.
        attachedCallback?.invoke(fm, f, context)
    }

    override fun onFragmentDetached(
        fm: FragmentManager,
        f: androidx.fragment.app.Fragment
    ) {
        detachedCallback?.invoke(fm, f)
    }
}
