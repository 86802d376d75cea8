/*
 * A shared fragment transaction callback whose invocation has no effect.
 */
package app.downloads

import androidx.fragment.app.FragmentTransaction

object NoOpFragmentCallback : (FragmentTransaction) -> Unit {
    override operator fun invoke(receiver: FragmentTransaction) {}
}
