/*
 * Stateless fragment transaction listener that ignores every transaction it receives.
 */
package app.downloads

import androidx.fragment.app.FragmentTransaction

object NoOpFragmentListener : (FragmentTransaction) -> Unit {
    override operator fun invoke(receiver: FragmentTransaction) {}
}
